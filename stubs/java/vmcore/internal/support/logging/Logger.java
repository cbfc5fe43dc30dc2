package vmcore.internal.support.logging;

import logging.LogUtil;

/**
 * Stand-in for the native virtual-phone engine's logger.
 */
public class Logger {
    public static void debug(String tag, String format, Object... args) {
        LogUtil.debug(tag, format, args);
    }

    public static void error(String tag, String message) {
        LogUtil.error(tag, "%s", message);
    }
}
