package com.galtenor.kxqp.push;

import android.content.Context;
import android.os.Build;

import com.mibelor.vphone.AppContext;

import java.io.File;
import java.util.Locale;

/**
 * The vendor push SDKs by channel (the device maker): where each jar lies and its entry class.
 */
public class PushSdkManager {
    public static final String[] pushSdkNames = {"huawei", "xiaomi", "oppo", "vivo", "meizu"};
    private static final PushSdkManager INSTANCE = new PushSdkManager();

    public static PushSdkManager getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return Build.MANUFACTURER == null ? null : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    public String getJarPath(String channel) {
        return new File(AppContext.getApplication().getFilesDir(), "push/" + channel + ".jar").getAbsolutePath();
    }

    public String getClassName(String channel) {
        return "com.galtenor.kxqp.push." + channel + ".PushControlImpl";
    }

    public void initialize(Context context, String channel) {
        PushControlProvider.init(context);
    }
}
