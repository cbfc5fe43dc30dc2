package com.mibelor.vphone.socket.util;

import logging.LogUtil;

/**
 * Debug log of the socket layer.
 */
public class Xlog {
    private static final String TAG = "Xlog";

    public static void d(String tag, String format, Object... args) {
        LogUtil.debug(tag, format, args);
    }

    /**
     * A format with one argument, or a tag and a message when the first text has no format.
     */
    public static void d(String format, Object arg) {
        if (format.contains("%")) {
            LogUtil.debug(TAG, format, arg);
        } else {
            LogUtil.debug(format, "%s", arg);
        }
    }
}
