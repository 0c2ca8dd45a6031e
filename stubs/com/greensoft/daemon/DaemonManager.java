// Stand-in for the outside daemon library: no daemon service exists here, so an intent is only
// logged.
package com.greensoft.daemon;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Log;

public class DaemonManager {
    private static final DaemonManager INSTANCE = new DaemonManager();

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void onIntent(BroadcastReceiver receiver, Intent intent) {
        Log.i("DaemonManager", "intent " + intent.getAction() + " from " + receiver.getClass().getName());
    }
}
