/*
 * Checks a set of permissions through an ActivityPermissionHost, asks only for the ungranted ones,
 * and turns the per-permission results into one callback. A refused permission whose rationale
 * should still be shown counts as plainly denied. One without a rationale counts as denied for
 * good. Any permission denied for good outranks plain denials.
 */
package com.mibelor.vphone.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.permission.request.ActivityPermissionHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and reports the outcome: all granted, some denied, or
 * some denied for good ("don't ask again"), which only the app's settings page can undo.
 */
public class PermissionRequester {

    public interface PermissionRequestCallback {
        void onDenied(List<String> deniedPermissions);

        void onDeniedForever(List<String> permissionsAlwaysDeny);

        void onGranted();
    }

    public static void request(PermissionRequestCallback callback, ActivityPermissionHost host, Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!host.isGranted(permission)) {
                missing.add(permission);
            }
        }
        // With nothing missing, no request is made and onGranted runs at once, before request
        // returns.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        host.request(missing.toArray(new String[0]), (asked, results) -> {
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                // If the results array is shorter than the asked one, the entries without a result
                // count as not granted.
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                // Android shows no rationale after a "don't ask again" refusal, which is why a
                // false answer here files the permission as denied forever.
                if (host.shouldShowRationale(asked[i])) {
                    denied.add(asked[i]);
                } else {
                    deniedForever.add(asked[i]);
                }
            }
            // For example, one permission denied forever and one merely denied report only
            // onDeniedForever with the first; the plain denial is not reported.
            if (!deniedForever.isEmpty()) {
                callback.onDeniedForever(deniedForever);
            } else if (!denied.isEmpty()) {
                callback.onDenied(denied);
            } else {
                callback.onGranted();
            }
        });
    }
}
