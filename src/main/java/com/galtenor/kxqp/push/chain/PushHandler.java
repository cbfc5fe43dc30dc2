package com.galtenor.kxqp.push.chain;

import com.android.spush.PushItem;

/**
 * One link of the push click chain: whether it takes the item.
 */
public interface PushHandler {
    boolean shouldHandle(PushItem item);
}
