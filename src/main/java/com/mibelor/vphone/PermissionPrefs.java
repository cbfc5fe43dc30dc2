package com.mibelor.vphone;

import com.mibelor.common.PrefsHelper;

/**
 * Whether the launch button may still show the permission guide ("no more" turns it off).
 */
public final class PermissionPrefs {
    private static final String KEY = "global_key_request_permission_enabled";

    private PermissionPrefs() {
    }

    public static boolean isRequestPermissionEnabled() {
        return PrefsHelper.open(AppContext.getApplication(), "global_config").getBoolean(KEY, true);
    }

    public static void disableRequestPermission() {
        PrefsHelper.open(AppContext.getApplication(), "global_config").putBoolean2(KEY, false);
    }
}
