/*
 * Stores the time of the last successful pull in the shared preferences file spush; it reads as 0
 * before any pull, so the first pull sends since=0.
 */
package com.android.spush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push preferences: the time of the last successful pull.
 */
public class SPushPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("spush", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static long getSPushTimeTick(Context context) {
        return prefs(context).getLong("time_tick", 0L);
    }

    public static void setSPushTimeTick(Context context, long time) {
        prefs(context).edit().putLong("time_tick", time).apply();
    }
}
