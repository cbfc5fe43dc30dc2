/*
 * Formats the message with String.format before sending it to Android's debug, error or warning
 * log under the given tag.
 */
package logging;

import android.util.Log;

public class LogUtil {
    static public void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    static public void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    static public void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
