package com.galtenor.kxqp;

import com.android.spush.PushItem;

/**
 * A tap on a message of the message centre.
 */
public interface ItemClickCallback {
    void onItemClick(PushItem item);
}
