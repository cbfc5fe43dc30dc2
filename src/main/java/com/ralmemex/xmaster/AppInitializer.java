package com.ralmemex.xmaster;

import android.app.Application;

/**
 * Bound to the Application in attachBaseContext; init() runs from its onCreate.
 */
public class AppInitializer {
    private Application application;

    public void attach(Application application) {
        this.application = application;
    }

    public void init() {
    }
}
