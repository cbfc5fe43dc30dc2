package com.android.spush.handle.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.spush.PushItem;
import com.ralmemex.xmaster.common.WebViewActivity;
import com.galtenor.kxqp.push.chain.ChainHttpHandler;

class OpHttpHandler extends ChainHttpHandler {

    private static final boolean USE_NATIVE_BROWSER = false;

    public OpHttpHandler(Context context) {
        super(context);
    }

    /**
     * Opens the item's actionUrl in the app's web page, titled as the message (or in the system
     * browser); false for a null item or an empty URL.
     */
    @Override
    protected boolean realHandle(PushItem item) {
        if (item != null && !TextUtils.isEmpty(item.actionUrl)) {
            String targetUrl = item.actionUrl;
            Intent intent = USE_NATIVE_BROWSER ? new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
                    : new Intent(context, WebViewActivity.class).putExtra("url", targetUrl).putExtra("title", item.title);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        return false;
    }
}
