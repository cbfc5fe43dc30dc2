package com.android.spush.handle.click;

import android.content.Context;
import android.text.TextUtils;

import com.android.spush.PushItem;
import com.galtenor.kxqp.push.chain.ChainHttpHandler;

class OpHttpHandler extends ChainHttpHandler {

    private static final boolean USE_NATIVE_BROWSER = false;

    public OpHttpHandler(Context context) {
        super(context);
    }

    /**
     * Returns true for any item with a non-empty actionUrl, and false for a null item or an empty
     * URL.
     */
    @Override
    protected boolean realHandle(PushItem item) {
        if (item != null && !TextUtils.isEmpty(item.actionUrl)) {
            String targetUrl = item.actionUrl;
            return true;
        }
        return false;
    }
}
