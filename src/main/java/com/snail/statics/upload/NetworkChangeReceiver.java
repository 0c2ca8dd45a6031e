/*
 * Receives broadcasts and calls its owner's flushAuto whenever the device reports a connected
 * network. With no connection the broadcast is ignored. The owner is fixed at construction.
 */
package com.snail.statics.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.snail.statics.StaticsUtils;

/**
 * Resumes the upload cycle when the network comes back.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    private final StatsManager owner;

    NetworkChangeReceiver(StatsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StaticsUtils.isNetworkAvailable(context)) {
            owner.flushAuto();
        }
    }
}
