package com.mibelor.vphone;

import android.app.Activity;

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
}
