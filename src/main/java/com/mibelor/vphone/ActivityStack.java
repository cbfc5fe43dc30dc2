package com.mibelor.vphone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mibelor.vphone.module.innersetting.InnerSettingMainActivity;
import com.mibelor.vphone.module.innersetting.ResolvingSettingActivity;
import com.mibelor.vphone.module.innersetting.VirtualKeySettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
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

    /** The settings screens, in the order of their page types. */
    private static final List<Class<?>> SETTINGS_PAGES = Arrays.asList(
            InnerSettingMainActivity.class, ResolvingSettingActivity.class, VirtualKeySettingActivity.class);

    /**
     * The newest settings screen that is not destroyed: 0 the settings page, 1 resolutions,
     * 2 virtual keys; -1 when none is open.
     */
    public static synchronized int getSettingsPageType() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            int type = SETTINGS_PAGES.indexOf(activities.get(i).getClass());
            if (type != -1) {
                return type;
            }
        }
        return -1;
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

    /**
     * The virtual phone's settings page.
     */
    public static void openInnerSettings() {
        startFromApp(new Intent(AppContext.getApplication(), InnerSettingMainActivity.class));
    }

    /**
     * The virtual phone's resolution settings.
     */
    public static void openResolvingSettings() {
        startFromApp(new Intent(AppContext.getApplication(), ResolvingSettingActivity.class));
    }

    private static void startFromApp(Intent intent) {
        AppContext.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
