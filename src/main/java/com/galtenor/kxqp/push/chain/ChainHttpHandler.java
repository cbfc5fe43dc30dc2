package com.galtenor.kxqp.push.chain;

import android.content.Context;

import com.android.spush.PushItem;

/**
 * Takes items whose action URL is a web address (http, https).
 */
public abstract class ChainHttpHandler extends ChainPushHandler {

    public ChainHttpHandler(Context context) {
        super(context);
    }

    @Override
    public boolean shouldHandle(PushItem item) {
        String schema = item == null || item.actionUrl == null ? null : getPushItemActionSchemas(item);
        return "http".equalsIgnoreCase(schema) || "https".equalsIgnoreCase(schema);
    }
}
