package support.vm.core.util;

import android.util.Log;

/**
 * Stand-in for the native virtual-phone engine's logger.
 */
public class Logger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
