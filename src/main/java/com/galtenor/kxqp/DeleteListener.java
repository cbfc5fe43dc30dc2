package com.galtenor.kxqp;

import com.android.spush.PushItem;

/**
 * A message deleted from the message centre, and a message opened from it.
 */
public interface DeleteListener {
    default void onDelete(PushItem item) {
    }

    void onPushItemClick(PushItem item);
}
