/*
 * Process-wide singleton that loads one class from a jar or dex file with DexClassLoader, with the
 * app's class loader as parent and its code cache directory for optimised output, and keeps an
 * instance made by the class's no-argument constructor. A load replaces the kept instance only
 * when it succeeds; a failure is logged and leaves the previous one.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

/**
 * Loads a vendor push jar and instantiates its entry class.
 */
public class JarLoader {
    private static JarLoader instance;
    private final Context context;
    private Object loaded;

    private JarLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JarLoader getInstance(Context context) {
        if (instance == null) {
            instance = new JarLoader(context);
        }
        return instance;
    }

    public void loadJar(String jarPath, String className) {
        try {
            ClassLoader loader = new DexClassLoader(jarPath, context.getCodeCacheDir().getAbsolutePath(), null,
                    context.getClassLoader());
            loaded = loader.loadClass(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.w("JarLoader", "cannot load " + className + " from " + jarPath + ": " + e);
        }
    }

    /** The entry object of the last jar loaded, or null. */
    public Object getLoaded() {
        return loaded;
    }
}
