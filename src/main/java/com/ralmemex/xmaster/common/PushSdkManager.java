/*
 * A static front for push SDK setup. Loading, initialising and connecting are forwarded to one
 * shared PushLoader subclass, which is created when the class loads. The manufacturer-push check
 * is the exception: it calls a static PushLoader method directly.
 */
package com.ralmemex.xmaster.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.JarLoader;
import com.galtenor.kxqp.push.use.PushLoader;

/**
 * 推送 SDK 初始化管理类。
 */
public class PushSdkManager {
    private static final String TAG = "PushLoader";

    /**
     * Every caller shares this single loader. Its jar-loading hook passes the path and file name
     * to the JarLoader instance for the given context, and enable() reports false.
     */
    private static PushLoader mLoader = new PushLoader() {
        @Override
        public void loadJar(Context context, String absolutePath, String fileName) {
            Log.d(TAG, "setContext: " + context);
            JarLoader.getInstance(context).loadJar(absolutePath, fileName);
        }

        @Override
        public boolean enable() {
            return false;
        }
    };

    /**
     * 开始加载推送 SDK
     */
    public static void loadPushSdk(Context context) {
        mLoader.loadPushSdk(context);
    }

    /**
     * 初始化推送 SDK
     */
    public static void initPushSdk(Context context) {
        mLoader.initPushSdk(context);
    }

    /**
     * 连接 HMS 消息服务（Activity 中调用）
     */
    public static void connectToHMSAgent(Activity activity) {
        mLoader.connectToHMSAgent(activity);
    }

    /**
     * 判断是否为厂商推送
     */
    public static boolean checkIsManufacturerPush(Context context, int configPushManufacture) {
        return PushLoader.checkIsManufacturerPush(context, configPushManufacture);
    }
}
