/*
 * Fallback handler that accepts every push item and opens PageHostActivity with page 5 and the
 * message-center title.
 */
package com.android.spush.handle.click;

import android.content.Context;
import android.content.Intent;

import com.android.spush.PushItem;
import com.galtenor.kxqp.push.chain.ChainPushHandler;
import com.ralmemex.xmaster.common.PageHostActivity;
import com.ralmemex.xmaster.util.ResourceUtil;

class OpDefaultHandler extends ChainPushHandler {

    public OpDefaultHandler(Context context) {
        super(context);
    }

    @Override
    protected boolean realHandle(PushItem pushItem) {
        Intent intent = new Intent(context, PageHostActivity.class);
        intent.putExtra("page", 5);
        intent.putExtra("page_title", ResourceUtil.getString3(context, "title_message_center"));
        // NEW_TASK is required because context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean shouldHandle(PushItem item) {
        return true;
    }

}
