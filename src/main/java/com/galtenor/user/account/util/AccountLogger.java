/*
 * Both methods have empty bodies, so logging calls have no effect.
 */
package com.galtenor.user.account.util;

public class AccountLogger {
    public static void logInfo(String tag, String message) {}

    public static void logDebug(String tag, String message) {}
}
