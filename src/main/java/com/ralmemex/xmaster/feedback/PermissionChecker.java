/*
 * Keeps the floating ball's settings in the "global_config" preferences through PrefsHelper: an
 * on/off switch that defaults to on, and a saved x and y position that defaults to (0, 300).
 * hasPermission combines that switch with the system overlay permission. getLayoutParams builds
 * the parameters for an overlay window anchored at the top-left corner. Every reader and writer
 * opens the preferences anew on each call, and the methods share no other state.
 */
package com.ralmemex.xmaster.feedback;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.mibelor.common.PrefsHelper;

/**
 * The floating ball's switch, its overlay permission, window parameters and saved position.
 */
public final class PermissionChecker {
    private static final String PREFS = "global_config";
    private static final String KEY_TOGGLE = "key_flow_ball_toggle";
    private static final String KEY_X = "key_flow_ball_x";
    private static final String KEY_Y = "key_flow_ball_y";

    private PermissionChecker() {
    }

    public static boolean isEnabled(Context context) {
        return PrefsHelper.open(context, PREFS).getBoolean(KEY_TOGGLE, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsHelper.open(context, PREFS).putBoolean2(KEY_TOGGLE, enabled);
    }

    /**
     * The ball may show: the user has it switched on and the app may draw over other apps.
     */
    public static boolean hasPermission(Context context) {
        return isEnabled(context) && Settings.canDrawOverlays(context);
    }

    public static WindowManager.LayoutParams getLayoutParams(Context context) {
        // The window wraps its content and is an application overlay, which needs the overlay
        // permission. It does not take focus, so key input stays with the app beneath, and its
        // pixel format is translucent.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With START and TOP gravity, the x and y of these parameters count from the top-left
        // corner of the screen.
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    public static int[] getPosition(Context context) {
        PrefsHelper prefs = PrefsHelper.open(context, PREFS);
        // Index 0 is x and index 1 is y; when nothing was saved, this returns x 0 and y 300.
        return new int[]{prefs.getInt(KEY_X, 0), prefs.getInt(KEY_Y, 300)};
    }

    public static void savePosition(Context context, int[] position) {
        PrefsHelper prefs = PrefsHelper.open(context, PREFS);
        // Expects an array of at least two entries, in the same x, y order that getPosition
        // returns.
        prefs.putInt2(KEY_X, position[0]);
        prefs.putInt2(KEY_Y, position[1]);
    }
}
