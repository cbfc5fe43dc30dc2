/*
 * A single shared instance. Every call reopens the "vmlib" preferences with the context held by
 * VirtualSpaceManager, so attachAppContext must have run first. The Java type of the argument
 * picks the typed put or get, so a key should be read with a default of the same type it was saved
 * with.
 */
package com.galtenor.vmlib.common;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.mibelor.common.PrefsHelper;

/**
 * Typed values of the virtual-space library, kept in the "vmlib" preferences; the stored type
 * follows the value given to saveParam and the default given to getParam.
 */
public class PreferencesUtil {
    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    public static PreferencesUtil getInstance() {
        return INSTANCE;
    }

    private PrefsHelper prefs() {
        return PrefsHelper.open(VirtualSpaceManager.getAppContext(), "vmlib");
    }

    public void remove(String key) {
        prefs().remove(key);
    }

    /**
     * Checked in order Integer, Long, Float, Boolean. Anything else, including Double and null, is
     * stored as String.valueOf(value). For example, saveParam("k", 5.0) stores the string "5.0",
     * and a null value stores "null".
     */
    public void saveParam(String key, Object value) {
        if (value instanceof Integer) {
            prefs().putInt2(key, (Integer) value);
        } else if (value instanceof Long) {
            prefs().putLong2(key, (Long) value);
        } else if (value instanceof Float) {
            prefs().putFloat2(key, (Float) value);
        } else if (value instanceof Boolean) {
            prefs().putBoolean2(key, (Boolean) value);
        } else {
            prefs().putString2(key, String.valueOf(value));
        }
    }

    /**
     * The default's type picks the getter. A null or String default reads a string. Any other
     * type, such as a Double, throws ClassCastException at the (String) cast.
     */
    public Object getParam(String key, Object def) {
        if (def instanceof Integer) {
            return prefs().getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return prefs().getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return prefs().getFloat(key, (Float) def);
        } else if (def instanceof Boolean) {
            return prefs().getBoolean(key, (Boolean) def);
        }
        return prefs().getString(key, (String) def);
    }
}
