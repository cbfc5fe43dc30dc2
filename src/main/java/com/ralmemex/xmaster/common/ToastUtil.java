/*
 * Shows a custom view as a long toast at a given gravity and dp offset, moving to the main thread
 * when called from another one. A single static Toast is shared by all calls, so each call
 * replaces the view and position of the one before.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final View view, final int gravity, final float xOffset, final float yOffset) {

        // Runs inline on the main thread; otherwise posts to the main-looper handler, so the toast
        // appears later.
        if(Looper.getMainLooper() == Looper.myLooper()){
            showToastView(context, view, gravity, dpToPx(context, xOffset), dpToPx(context, yOffset));
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToastView(context, view, gravity, dpToPx(context, xOffset), dpToPx(context, yOffset));
                }
            });
        }
    }

    private static int dpToPx(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }


    private static void showToastView(Context context, View view, int gravity, int xOffset, int yOffset){
        // A null context or view shows nothing.
        if (context == null || view == null) return;
        // Created once from the first non-null context's application and kept for every later call.
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
