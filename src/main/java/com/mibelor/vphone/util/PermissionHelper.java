package com.mibelor.vphone.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of a screen: whether the required ones are granted, and whether a missing
 * one can still be asked for (denied) or only changed in the app's settings (never ask again).
 */
public class PermissionHelper {
    private static final int GRANTED = 0;
    private static final int DENIED = 1;
    private static final int NEVER_ASK = 2;
    /** Permissions asked for before: only those can be "never ask again" when no rationale is due. */
    private static final String ASKED = "permission_asked";

    public static boolean hasPermissions(Activity activity, List<PermissionItem> items) {
        return missing(activity, items).isEmpty();
    }

    /** NEVER_ASK when a missing permission may no longer be asked for, else DENIED, or GRANTED. */
    public static int getPermissionState(Activity activity, List<PermissionItem> items) {
        List<String> missing = missing(activity, items);
        if (missing.isEmpty()) {
            return GRANTED;
        }
        for (String permission : missing) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && PrefsHelper.open(activity, ASKED).getBoolean(permission, false)) {
                return NEVER_ASK;
            }
        }
        return DENIED;
    }

    public static int getDeniedState() {
        return DENIED;
    }

    public static int getNeverAskState() {
        return NEVER_ASK;
    }

    public static void requestPermissions(Activity activity, List<PermissionItem> items, int requestCode) {
        List<String> missing = missing(activity, items);
        for (String permission : missing) {
            PrefsHelper.open(activity, ASKED).putBoolean2(permission, true);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    private static List<String> missing(Activity activity, List<PermissionItem> items) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (item.required && ContextCompat.checkSelfPermission(activity, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        return missing;
    }
}
