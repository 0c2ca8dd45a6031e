/*
 * Passes each received intent, together with this receiver, to DaemonManager's shared instance
 * through onIntent; the context argument goes unused.
 */
package com.st.calc.base.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.greensoft.daemon.DaemonManager;

public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonManager.getInstance().onIntent(this, intent);
    }
}
