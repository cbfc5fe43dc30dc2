/*
 * Decides whether the current push channel's SDK should be loaded and drives its setup through
 * PushSdkManager and PushControlProvider. Each entry point first checks the subclass's enable()
 * gate and then reads the channel from PushSdkManager. loadPushSdk loads the channel's jar and
 * initializes the manager, initPushSdk initializes the provider, and connectToHMSAgent acts only
 * for the huawei channel. A static helper reads a per-push flag from shared preferences.
 */
package com.galtenor.kxqp.push.use;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.galtenor.kxqp.push.PushControl;
import com.galtenor.kxqp.push.PushControlProvider;
import com.galtenor.kxqp.push.PushSdkManager;

public abstract class PushLoader {
    public static final String TAG = "PushLoader";

    /**
     * 判断是否需要加载 spush 第三方消息推送
     */
    public static boolean needLoadPush(String channel) {
        // Matching ignores case; a null channel matches no name, so the result is false.
        for(String config : PushSdkManager.pushSdkNames) {
            if(config.equalsIgnoreCase(channel)) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean enable();

    public abstract void loadJar(Context context, String channelsPath, String initClazz);


    public boolean loadPushSdk(Context context) {
        Log.d(TAG, "loadPushSdk: ");
        if(!enable()){
            return false;
        }

        PushSdkManager pushSdkManager = PushSdkManager.getInstance();
        String channel = pushSdkManager.getChannel();
        if(needLoadPush(channel)) {

            Log.d(TAG, "setContext: "+context);
            // Jar path and init class are both looked up by the same channel that passed
            // needLoadPush.
            loadJar(context, pushSdkManager.getJarPath(channel),
                    pushSdkManager.getClassName(channel));

            // Without a PushControl the manager is not initialized, yet the method still returns
            // true once the jar has been loaded.
            PushControl pushControl = PushControlProvider.getControl(context);
            if(pushControl != null) {
                pushSdkManager.initialize(context,
                        pushSdkManager.getChannel());
            }
            Log.d(TAG, "loadPushSdk: success");
            return true;
        }
        Log.d(TAG, "not need");
        return false;
    }

    public void initPushSdk(Context context) {
        Log.d(TAG, "initPushSdk: ");
        if(!enable()){
            return;
        }

        PushSdkManager pushSdkManager = PushSdkManager.getInstance();
        String channel = pushSdkManager.getChannel();
        if(needLoadPush(channel)) {
            PushControl pushControl = PushControlProvider
                    .getControl(context);
            if(pushControl != null) {
                PushControlProvider.init(context);
                Log.d(pushControl.getAppId(context), pushControl.getAppKey(context));
            }
        }
    }

    public void connectToHMSAgent(Activity activity) {
        Log.d(TAG, "connectToHMSAgent: ");
        if(!enable()){
            return;
        }

        // 华为手机直接初始化 hms
        PushSdkManager pushSdkManager = PushSdkManager.getInstance();
        String channel = pushSdkManager.getChannel();
        // Any other channel, including null, makes this a no-op; exceptions while connecting are
        // printed, not thrown.
        if("huawei".equalsIgnoreCase(channel)) {
            try {
                // 连接华为
                PushControlProvider.connectHms(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean checkIsManufacturerPush(Context context, int pushId) {
        // From API 11 the preferences are opened with MODE_MULTI_PROCESS, which rechecks the file
        // for writes from other processes; older versions use MODE_PRIVATE.
        SharedPreferences pushSp = context.getSharedPreferences("push_config",
                Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
        // The key is "pushId_" plus the id, e.g. pushId 7 reads "pushId_7"; a missing key defaults
        // to 0, so only a stored 1 yields true.
        int isManufacturerPush = pushSp.getInt("pushId_"+pushId, 0);
        return isManufacturerPush == 1;
    }
}
