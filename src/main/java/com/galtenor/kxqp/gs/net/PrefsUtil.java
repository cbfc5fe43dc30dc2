package com.galtenor.kxqp.gs.net;

import android.content.SharedPreferences;

/**
 * String values of SharedPreferences; a missing value reads as "".
 */
public class PrefsUtil {
    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(SharedPreferences preferences, String key) {
        return preferences.getString(key, "");
    }
}
