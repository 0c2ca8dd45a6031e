/*
 * Broadcast receiver whose onReceive takes no action for any intent it is given.
 */
package com.st.calc.base.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
