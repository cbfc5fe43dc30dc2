/*
 * Opens an activity of this app named inside a push item's actionUrl, and passes the URL's query
 * parameters plus the item's category and id as extras. If MainActivity is not the root of a
 * running task, MainActivity's parent stack is built first. Returns false for a null item, an
 * empty URL, or any exception while parsing or launching.
 */
package com.android.spush.handle.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.android.spush.PushItem;
import com.android.spush.handle.HandleUtils;
import com.mibelor.vphone.module.MainActivity;
import com.galtenor.kxqp.push.chain.ChainActivityHandler;

import java.util.Map;

class OpActivityHandler extends ChainActivityHandler {


    public OpActivityHandler(Context context) {
        super(context);
    }

    @Override
    protected boolean realHandle(PushItem item) {
        if (item != null && !TextUtils.isEmpty(item.actionUrl)) {
            String targetUrl = item.actionUrl;
            Log.i("nbox_tag", "pushItem is:" + item.toString());
            try {
                int targetActivityStartIndex = targetUrl.indexOf("://") + 3;
                int targetActivityEndIndex = targetUrl.indexOf("?");
                // No '?' (-1), or a '?' at position 0, means the activity name runs to the end of
                // the URL.
                if (targetActivityEndIndex <= 0) {
                    targetActivityEndIndex = targetUrl.length();
                }
                String targetActivity = targetUrl.substring(targetActivityStartIndex, targetActivityEndIndex);

                // Empty when the URL ends at the activity name; a trailing '?' also yields an
                // empty string.
                String params = targetActivityEndIndex < targetUrl.length() ? targetUrl.substring(targetActivityEndIndex + 1) : "";

                Map<String, String> paramsMap = splitParams(params);

                Intent intent = new Intent();
                String packageName = context.getPackageName();
                // The extracted text is used as the full class name within this app's package.
                ComponentName comp = new ComponentName(packageName, targetActivity);
                intent.setComponent(comp);

                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                // Added after the query extras, so query keys named pushCategory or pushId are
                // overwritten.
                intent.putExtra("pushCategory", item.category);
                intent.putExtra("pushId", item.id);

                // MainActivity 未运行时，带上父级任务栈启动
                if (HandleUtils.isLaunchedActivity(context, MainActivity.class)){
                    context.startActivity(intent);
                }else{
                    TaskStackBuilder builder = TaskStackBuilder.create(context);
                    builder.addParentStack(MainActivity.class);
                    builder.addNextIntent(intent);
                    builder.startActivities();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

}
