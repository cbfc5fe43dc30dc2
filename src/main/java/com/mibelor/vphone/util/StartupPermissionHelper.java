/*
 * Guards the start of the virtual phone on two runtime permissions, fine location and audio
 * recording. hasDeniedPermissions checks both through an ActivityPermissionHost.
 * showPermissionDialog shows a prompt whose cancel button calls onCancel and whose confirm button
 * asks again through PermissionRequester. After asking again, a plain denial calls onRetry, a
 * permanent one opens the app's system settings page, and a grant does nothing further. Only the
 * latest dialog is kept.
 */
package com.mibelor.vphone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.main.R;
import com.permission.request.ActivityPermissionHost;

import java.util.List;

/**
 * The permissions the virtual phone needs to start (location and microphone for its GPS and voice
 * relays): tells whether one is still denied, and asks for them again in a dialog. Asking again
 * grants them, or calls back onRetry while still denied; cancelling calls back onCancel.
 */
public class StartupPermissionHelper {

    public interface StartupPermissionCallback {
        void onRetry();

        void onCancel();
    }

    /**
     * The same array is both checked and requested, so the two steps agree on what is needed.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    private final Activity activity;
    private final StartupPermissionCallback callback;
    private final ActivityPermissionHost host;
    /**
     * The last dialog shown, still held after it closes, which is why dismissDialog also checks
     * isShowing.
     */
    private PromptDialog dialog;

    public StartupPermissionHelper(Activity activity, StartupPermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.host = new ActivityPermissionHost(activity);
    }

    public boolean hasDeniedPermissions() {
        for (String permission : PERMISSIONS) {
            if (!host.isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    public void showPermissionDialog() {
        // Closes any earlier prompt first, so repeated calls do not stack two dialogs.
        dismissDialog();
        dialog = PromptDialog.Companion.show(activity, activity.getString(R.string.permission_paragraph_5),
                activity.getString(R.string.cancel), activity.getString(R.string.confirm),
                callback::onCancel, this::requestAgain);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void requestAgain() {
        PermissionRequester.request(new PermissionRequester.PermissionRequestCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions) {
                callback.onRetry();
            }

            @Override
            public void onDeniedForever(List<String> permissionsAlwaysDeny) {
                // The settings page is the only place left to grant a permission denied for good;
                // neither callback method is called here.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }

            @Override
            public void onGranted() {
            }
        }, host, activity, PERMISSIONS);
    }
}
