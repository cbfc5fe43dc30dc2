package com.galtenor.kxqp.ui;

import com.android.spush.PushItem;

import java.util.Arrays;
import java.util.List;

/**
 * The message centre with all three channels; a tap on a message goes to onPushItemClick2.
 */
public abstract class PushMessageCenterCallback extends PushMessageCenter {

    public abstract void onPushItemClick2(PushItem item);

    @Override
    public void onItemClick(PushItem item) {
        onPushItemClick2(item);
    }

    @Override
    protected List<String> getChannels() {
        return Arrays.asList("notify", "like", "reply");
    }
}
