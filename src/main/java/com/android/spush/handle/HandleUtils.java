/*
 * Tells whether an activity class is the base activity of any running task. The class is first
 * resolved to a component, and the result is false if nothing resolves.
 */
package com.android.spush.handle;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class HandleUtils {
    private static final String TAG = "HandleUtils";
    public static boolean isLaunchedActivity(Context context, Class<?> className) {
        boolean isLaunchedActivity = false;
        Intent intent = new Intent(context, className);

        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every task; getRunningTasks is deprecated and on newer
            // Android may list only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                // Only each task's root activity is compared, so the class sitting higher in a
                // task's stack does not count.
                if (taskInfo.baseActivity.equals(componentName)) {
                    isLaunchedActivity = true;
                    break;
                }
            }
        }
        Log.i(TAG, "running result: " + isLaunchedActivity);
        return isLaunchedActivity;
    }
}
