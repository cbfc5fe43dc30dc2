package com.galtenor.kxqp.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.JarLoader;

/**
 * The vendor push entry loaded by JarLoader, when there is one.
 */
public class PushControlProvider {

    public static PushControl getControl(Context context) {
        Object loaded = JarLoader.getInstance(context).getLoaded();
        return loaded instanceof PushControl ? (PushControl) loaded : null;
    }

    public static void init(Context context) {
        PushControl control = getControl(context);
        if (control != null) {
            Log.d("PushControlProvider", "vendor push " + control.getAppId(context));
        }
    }

    /** Huawei's HMS agent is not part of this app; nothing to connect. */
    public static void connectHms(Activity activity) {
    }
}
