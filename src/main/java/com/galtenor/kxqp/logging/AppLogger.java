/*
 * info and debug write to logcat only while debugEnabled is true, and they print a null message as
 * "null". fatal always logs at error level under a fixed tag.
 */
package com.galtenor.kxqp.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Logging helpers for debug output; fatal messages are always logged.
 */
public class AppLogger {

    /**
     * Static and false by default, so one assignment switches info and debug output for the whole
     * app.
     */
    public static boolean debugEnabled = false;

    public static void info(@NonNull String tag, @Nullable String msg) {
        if (debugEnabled) {
            Log.i(tag, msg == null ? "null" : msg);
        }
    }

    public static void debug(@NonNull String tag, @Nullable String msg) {
        if (debugEnabled) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }

    public static void fatal(@NonNull String tag, @Nullable String msg) {
        // Example: fatal("Net", "x") logs "Net\tx"; a null msg is formatted as "null".
        Log.e("FATAL EXCEPTION", String.format("%s\t%s", tag, msg));
    }
}
