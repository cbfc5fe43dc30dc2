package com.ralmemex.xmaster.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * <p>
 * 线程安全的 Toast 工具类，Handler 机制确保切换到Ui线程执行
 */

public class ToastUtil {

    /**
     * One Toast is shared by all calls. Later messages reuse it through setText instead of
     * creating new toasts.
     */
    private static Toast toast;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 使用短暂显示的时间显示Toast，注意可以在子线程下面执行不会出现异常的情况
     * @param msg Toast信息
     */
    public static void show(Context context, String msg) {
        showWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 以指定的显示时间显示Toast
     * @param msg Toast信息
     * @param duration 显示持续时间
     */
    public static void showWithDuration(final Context context, final String msg, final int duration) {

        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg))
            return;

        // 如果Toast为null则创建
        if (toast == null) {
            // 如果是主线程则直接创建
            if (isMainThread())
                createToastSafely(context, msg, duration);
            // 不是主线程则通过Handler通信, 切换到主线程创建
            else {
                // This creation is posted before showOnMain is posted below. The main looper runs
                // posts in order, so the toast exists before it is shown.
                mainHandler.post(() -> createToastOnMain(context, msg, duration));
            }
        }

        // 如果是主线程则直接设置显示文本和显示
        if (isMainThread()) {
            toast.setText(msg);
            toast.show();
        }
        // 切换到主线程设置显示文本和显示
        else
            mainHandler.post(() -> showOnMain(msg));
    }

    private static void createToastOnMain(Context context, String msg, int duration) {
        createToastSafely(context, msg, duration);
    }

    private static void showOnMain(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * 当前线程是否为主线程
     * @return 是否为主线程true标识是，否则false
     */
    public static boolean isMainThread() {
        // This is true only on the thread whose looper is the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 使用同步代码块创建Toast实例，保证工具类是线程安全的
     */
    private static void createToastSafely(Context context, String msg, int duration) {
        // 如果Toast为null才去创建
        if (toast == null) {
            // The lock plus the second null check allows only one Toast to be created. The application
            // context and duration of the first call that creates it stay in effect, and later durations
            // are not applied.
            synchronized (ToastUtil.class) {
                // Double check
                if (toast == null)
                    toast = Toast.makeText(context.getApplicationContext(), msg, duration);
            }
        }
    }

}
