package com.android.spush.handler;

import android.content.Context;
import android.content.Intent;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;

/**
 * Shows the stored messages not shown yet, and turns a click on one (an intent with the handler's
 * action and the extras pushCategory / pushId) into simulateClick.
 */
public abstract class BaseNotificationHandler {
    protected Context context;
    protected String action;

    public BaseNotificationHandler(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public abstract void pushNotification(PushItem pushItem);

    public abstract boolean simulateClick(PushItem pushItem);

    public void notification() {
        SPushDBHelper db = SPushDBHelper.getInstance(context);
        for (PushItem item : db.queryNotNotifiedItems()) {
            pushNotification(item);
            db.setItemNotified(item.category, item.id);
        }
    }

    /** True when the intent was a click on a stored message and it was handled. */
    public boolean handleClick(Intent intent) {
        if (intent == null || !action.equals(intent.getAction())) {
            return false;
        }
        SPushDBHelper db = SPushDBHelper.getInstance(context);
        PushItem item = db.queryItem(intent.getStringExtra("pushCategory"), intent.getLongExtra("pushId", -1));
        if (item == null) {
            return false;
        }
        db.setItemRead(item.category, item.id);
        item.read = 1;
        return simulateClick(item);
    }
}
