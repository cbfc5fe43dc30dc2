/*
 * Keeps one process-wide holder that stores the Application handed to init.
 */
package com.ralmemex.xmaster.common;

import android.app.Application;

/**
 * Holds the running Application for the xmaster screens.
 */
public class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();
    /**
     * Stays null until init runs, so getApplication returns null before that.
     */
    private Application application;

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
