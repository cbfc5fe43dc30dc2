package com.galtenor.kxqp.push;

import android.content.Context;

/**
 * The entry of a vendor push jar: the app's id and key with that vendor.
 */
public interface PushControl {
    String getAppId(Context context);

    String getAppKey(Context context);
}
