package com.st.calc.main.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.snail.utilsdk.Logger;

/**
 * Registered by TakePhotoButton while it is attached. It logs every action it receives and makes
 * the button recheck connectivity only for the connectivity-change action.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final TakePhotoButton button;

    NetworkChangeReceiver(TakePhotoButton button) {
        super();
        this.button = button;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("PhotoFragment", intent.getAction());

        // Calling equals on the constant also tolerates a null action.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            button.checkNetwork();
        }
    }
}
