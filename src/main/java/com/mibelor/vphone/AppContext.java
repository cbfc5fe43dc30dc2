package com.mibelor.vphone;

import android.app.Application;

/**
 * The Application, set once from VirtualPhoneApp.onCreate.
 */
public class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
