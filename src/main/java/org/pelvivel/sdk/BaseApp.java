package org.pelvivel.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the one instance for code that has no Context at hand.
 */
public class BaseApp extends Application {
    private static BaseApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
