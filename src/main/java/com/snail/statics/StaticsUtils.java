/*
 * Answers process and connectivity questions by comparing the current process name and checking
 * the system's active network.
 */
package com.snail.statics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.st.calc.util.AppInfo;

/**
 * Process and network checks.
 */
public class StaticsUtils {

    /** An unknown process name counts as the main process. */
    public static boolean isMainProcess(Context context) {
        String name = AppInfo.getProcessName(context);
        // Compares the name with the package name, since Android's default process is named after
        // the package.
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean isCurrentProcess(Context context, String processName) {
        // The call is made on processName, so a null argument throws, while a null current name
        // just gives false.
        return processName.equals(AppInfo.getProcessName(context));
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no connectivity service or no active network, and callers
        // treat that as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
