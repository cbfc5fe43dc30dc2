/*
 * Adapts the shared push handler to this app: notifications fall back to MainActivity, clicks are
 * handed to PushClickHelper, and push reporting does nothing.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;

import com.android.spush.PushItem;
import com.android.spush.PushClickHelper;
import com.mibelor.vphone.module.MainActivity;
import com.galtenor.kxqp.push.bean.PushBean;

public class PushRouter extends com.galtenor.kxqp.push.use.handler.PushHandler {
    @Override
    public Class getManufacturerDefaultActivity() {
        return MainActivity.class;
    }

    @Override
    protected void handleClick(Context context, PushItem pushItem) {
        PushClickHelper.handleClick(context, pushItem);
    }

    @Override
    public void reportPushInfo(PushBean pushBean) {

    }
}
