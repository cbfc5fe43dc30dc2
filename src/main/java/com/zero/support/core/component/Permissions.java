/*
 * Checks through ContextCompat whether the app holds a set of runtime permissions.
 */
package com.zero.support.core.component;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class Permissions {
    private Permissions() {
    }

    /**
     * True when every permission of the array is held.
     */
    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not granted, and an empty array returns true.
                return false;
            }
        }
        return true;
    }
}
