/*
 * Screen measurement helpers that give a density-based dpi and the display's physical pixel size.
 * The usable size is the physical height reduced by the notch height reported by NotchUtil.
 */
package com.ralmemex.xmaster.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static int getDpi() {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Scales the 160 baseline by the density, so a density of 2.75 gives 440.
        return Math.round(160 * scale);
    }

    /**
     * 获取usable的真实尺寸
     *
     * @return
     */
    public static int[] getUsableScreenSize(Activity activity) {
        int[] ss = getScreenSize(activity);
        // Only the height is reduced; the width is returned unchanged.
        ss[1] -= NotchUtil.getNotchHeight(activity);
        return ss;
    }

    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // On the device that NotchUtil.isOnePlusA6000 reports, resource metrics are used instead
        // of the display's real metrics.
        if (NotchUtil.isOnePlusA6000()) {
            displayMetrics = activity.getResources().getDisplayMetrics();
        } else {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }


}
