// Stand-in for the outside utilsdk library's PreferencesProvider: one shared Preferences.
package com.snail.utilsdk;

import android.content.Context;

public class PreferencesProvider {
    private static Preferences instance;

    public static synchronized Preferences get(Context context) {
        if (instance == null) {
            instance = new Preferences(context.getApplicationContext()
                    .getSharedPreferences("utilsdk_prefs", Context.MODE_PRIVATE));
        }
        return instance;
    }
}
