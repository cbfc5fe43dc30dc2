package vm.engine.core.util;

import android.util.Log;

/**
 * Stand-in for the native virtual-phone engine's logger (format and arguments as String.format).
 */
public class Logger {
    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void log(String format, Object arg) {
        Log.d("vm", String.format(format, arg));
    }
}
