/*
 * Holds static flags for whether the virtual phone has started and is on screen, and toggles
 * between it and the home screen. Native methods forward key and navigation commands.
 */
package com.galtenor.vmlib;

import support.vm.core.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class VMHelper {
    public static String TAG = "VMHelper";
    public static boolean sVirPhoneShown = false;

    public static boolean sVirPhoneStarted = false;

    /**
     * Returns false until FullActivity has finished its one-time setup. It flips sVirPhoneShown at
     * once, and onWindowFocusChanged later replaces that value with the real focus state.
     */
    public static boolean switchSystem(Context context) {
        if (!sVirPhoneStarted) return false;

        Intent intent;
        if (sVirPhoneShown) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
        } else {
            intent = new Intent(context, FullActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Context appContext = context.getApplicationContext();
        appContext.startActivity(intent);
        sVirPhoneShown = !sVirPhoneShown;
        return true;
    }

    public static void upadateVisibilityStatus(boolean showing) {
        sVirPhoneShown = showing;
    }

    public static native void sendVirPhoneKeyEvent(int keyCode);

    public static native void sendVirPhoneBackKey();

    public static native void showVirPhoneHome();

    public static native void showVirPhoneRecentApps();

    /**
     * Launches this package's launcher intent and then calls System.exit(0), which ends the whole
     * process, including the virtual phone threads.
     */
    public static void exitVirPhoneSystem(Context context) {
        Logger.info(TAG, "back to launcher activity!");
        String pkgName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);

        Context appContext = context.getApplicationContext();
        appContext.startActivity(intent);
        System.exit(0);
    }

    public static void shutVirPhoneDown() {
        Logger.info(TAG, "system exit...!");
        System.exit(0);
    }

    static {
        System.loadLibrary("native-activity");
    }
}
