/*
 * Passes a push item along a singly linked chain of handlers until one accepts it: each handler
 * tests it with shouldHandle, then realHandle, and on either refusal hands it to next; past the
 * chain's end the result is false.
 */
package com.galtenor.kxqp.push.chain;

import android.content.Context;

import com.android.spush.PushItem;

/**
 * 处理消息链基类
 *
 */
public abstract class ChainPushHandler implements PushHandler {
    ChainPushHandler next;
    protected Context context;

    public ChainPushHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns the argument rather than this, so a.setNext(b).setNext(c) links a to b to c; a
     * self-link is ignored but the argument is still returned.
     */
    public ChainPushHandler setNext(ChainPushHandler next) {
        if(next != this) {
            this.next = next;
        }
        return next;
    }

    public final boolean handlePushItem(PushItem pushItem) {
        if(!shouldHandle(pushItem)) {
            if(next != null) {
                return next.handlePushItem(pushItem);
            }
            return false;
        }
        if(!realHandle(pushItem)) {
            if(next != null) {
                return next.handlePushItem(pushItem);
            }
            return false;
        }
        return true;
    }

    protected final String getPushItemActionSchemas(PushItem pushItem) {
        String url = pushItem.actionUrl;
        try {
            return url.substring(0, url.indexOf("://"));
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 真正处理消息
     */
    protected abstract boolean realHandle(PushItem pushItem);
}
