package com.android.spush.handle.click;

import android.content.Context;

import com.galtenor.kxqp.push.chain.ChainPushHandler;

/**
 * Builds the push click chain: an activity of the app, then a web address, then the message centre.
 */
public class PushItemClickFactory {

    public ChainPushHandler createHandler(Context context) {
        ChainPushHandler head = new OpActivityHandler(context);
        head.setNext(new OpHttpHandler(context)).setNext(new OpDefaultHandler(context));
        return head;
    }
}
