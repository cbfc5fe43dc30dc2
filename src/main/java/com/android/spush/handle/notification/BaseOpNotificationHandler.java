/*
 * Shows a push item as a notification through PushNotificationUtils, and hands a simulated click
 * to the handler chain built by PushItemClickFactory.
 */
package com.android.spush.handle.notification;

import android.content.Context;

import com.android.spush.PushItem;
import com.android.spush.PushNotificationUtils;
import com.android.spush.handle.click.PushItemClickFactory;
import com.android.spush.handler.BaseNotificationHandler;

public class BaseOpNotificationHandler extends BaseNotificationHandler {

    public BaseOpNotificationHandler(Context context, String actionName) {
        super(context, actionName);
    }

    @Override
    public void pushNotification(PushItem pushItem) {
        PushNotificationUtils.createNotification(context, pushItem, false);
    }

    @Override
    public boolean simulateClick(PushItem pushItem) {
        new PushItemClickFactory().createHandler(context).handlePushItem(pushItem);
        // Returns true whatever the chain did with the item.
        return true;
    }
}
