package com.mibelor.tools.adb;

/**
 * Binding variable ids of this module's layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int notificationEnabled = 1;
}
