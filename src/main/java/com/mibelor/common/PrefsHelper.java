/*
 * A thin wrapper over one named SharedPreferences file. Each open call makes a new helper. Each
 * put writes one key through its own editor with apply and returns the helper, so writes can
 * chain. Getters pass the caller's default through for a missing key.
 */
package com.mibelor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsHelper {
    private SharedPreferences prefs;

    private PrefsHelper(Context context, String name) {
        // From API 11 on, MODE_MULTI_PROCESS is requested so that values written by another
        // process are reloaded; older versions use MODE_PRIVATE.
        prefs = context.getSharedPreferences(name, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }

    public static PrefsHelper open(Context context, String name) {
        return new PrefsHelper(context, name);
    }

    public PrefsHelper putInt2(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value, but nothing reports a failed write.
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public PrefsHelper putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * The Long default is unboxed, so passing null throws NullPointerException; getFloat behaves
     * the same way.
     */
    public long getLong(String key, Long def) {
        return prefs.getLong(key, def);
    }

    public PrefsHelper putFloat2(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    public Float getFloat(String key, Float def) {
        return prefs.getFloat(key, def);
    }

    public PrefsHelper putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public Boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public PrefsHelper putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void remove(String key) {
        // When the key is absent, no editor is opened.
        if (contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void clear2() {
        // This removes every key in the file, including keys not written through this helper.
        prefs.edit().clear().apply();
    }
    public SharedPreferences getPreferences() {
        return prefs;
    }
}
