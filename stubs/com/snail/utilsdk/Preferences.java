// Stand-in for the outside utilsdk library's Preferences, over one SharedPreferences file.
package com.snail.utilsdk;

import android.content.SharedPreferences;

public class Preferences {
    private final SharedPreferences sp;

    Preferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
