package com.mibelor.vphone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities that are created and not yet destroyed, oldest first.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * The newest virtual-phone screen that is not destroyed, or null.
     */
    public static synchronized FullActivity getFullActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof FullActivity) {
                return (FullActivity) activities.get(i);
            }
        }
        return null;
    }

    /**
     * Lets the user pick host files for the phone that asked (taskId), imported under rootDir.
     */
    public static void openFilePicker(int taskId, String rootDir) {
        FullActivity activity = getFullActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.pickImportFiles(taskId, rootDir));
        }
    }

    /**
     * The system page where the user lets this app install packages.
     */
    public static void openUnknownSourcesSettings() {
        startFromApp(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + AppContext.getApplication().getPackageName())));
    }

    private static void startFromApp(Intent intent) {
        AppContext.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
