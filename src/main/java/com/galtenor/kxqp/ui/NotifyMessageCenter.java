/*
 * Message center restricted to the "notify" channel. A click goes to a handler that
 * PushItemClickFactory builds for the host activity, so clicks need init to have set activity
 * first. The loading hooks do nothing.
 */
package com.galtenor.kxqp.ui;

import com.android.spush.PushItem;
import com.android.spush.handle.click.PushItemClickFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理通知消息
 */
public class NotifyMessageCenter extends PushMessageCenter {

    protected List<String> getChannels(){
        return new ArrayList<String>(){{
            add("notify");
        }};
    }

    @Override
    public void onItemClick(PushItem item) {
        new PushItemClickFactory().createHandler(activity).handlePushItem(item);
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void hideLoading() {

    }
}
