package com.galtenor.vmlib;

import android.content.Context;

/**
 * Gives the virtual-space code the application context it runs in.
 */
public class VirtualSpaceManager {
    private static Context appContext;

    public static void attachAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
