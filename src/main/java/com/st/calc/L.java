/*
 * Sends debug and info messages to Logcat under one shared tag, turning any object into text
 * first.
 */
package com.st.calc;

import android.util.Log;

/** The app's log. */
public class L {
    private static final String TAG = "calc";

    public static void d(Object o) {
        Log.d(TAG, String.valueOf(o));
    }

    public static void i(String s) {
        Log.i(TAG, String.valueOf(s));
    }
}
