/*
 * Static facade that forwards push SDK loading, initialization and agent connection to one shared
 * loader, a private subclass of the use-package PushLoader that loads jars through JarLoader and
 * reports itself disabled; the manufacturer-push check goes straight to that base class's static
 * method.
 */
package com.galtenor.kxqp.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.JarLoader;

public class PushLoader {
    private static final String TAG = "PushLoader";
    /**
     * Created once at class load and shared by every static forwarder below.
     */
    private static com.galtenor.kxqp.push.use.PushLoader mLoader = new PushLoaderImpl();

    public static void loadPushSdk(Context context) {
        mLoader.loadPushSdk(context);
    }

    public static void initPushSdk(Context context) {
        mLoader.initPushSdk(context);
    }

    public static void connectToHMSAgent(Activity mActivity) {
        mLoader.connectToHMSAgent(mActivity);
    }

    public static boolean checkIsManufacturerPush(Context context, int pushSource) {
        return com.galtenor.kxqp.push.use.PushLoader.checkIsManufacturerPush(context, pushSource);
    }

    private static class PushLoaderImpl extends com.galtenor.kxqp.push.use.PushLoader {
        @Override
        public void loadJar(Context context, String jarPath, String className) {
            Log.d(TAG, "setContext: " + context);
            // The context only selects the JarLoader instance; the jar path and class name pass
            // through unchanged.
            JarLoader.getInstance(context).loadJar(jarPath, className);
        }

        @Override
        public boolean enable() {
            // Reports this loader as not enabled in every case.
            return false;
        }
    }
}
