package com.mibelor.vphone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mibelor.vphone.work.ObservableValue;
import com.ralmemex.xmaster.common.PrefTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The Application, set once from VirtualPhoneApp.onCreate.
 */
public class AppContext {
    private static Application application;
    private static final Map<String, ObservableValue<?>> caches = new HashMap<>();

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static SharedPreferences getPreferences(String name) {
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** One preference as an observable value, the same object for each group and key. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ObservableValue<T> getOrCreateCache(String group, String key, Class<T> valueClass, T defaultValue) {
        ObservableValue<?> cache = caches.get(group + "/" + key);
        if (cache == null) {
            cache = new PrefTask<>(group, key, valueClass, defaultValue);
            caches.put(group + "/" + key, cache);
        }
        return (ObservableValue<T>) cache;
    }

    /** When the installed APK was last written, telling one build from the next. */
    public static long getApkLastModified() {
        return new File(application.getApplicationInfo().sourceDir).lastModified();
    }
}
