/*
 * Adapter that binds a push item's title and content into the notify item layout and dims items
 * that are already read.
 */
package com.galtenor.kxqp.ui.notify;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.recycler.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.recycler.BaseViewHolder;
import com.message.jar.res.MessageJarResources;

public class NotifyAdapter extends BaseRecyclerAdapter<PushItem> {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        PushItem item = getItem(position);
        TextView titleView = (TextView) holder.getView(MessageJarResources.Id.tv_title);
        TextView contentView = (TextView) holder.getView(MessageJarResources.Id.tv_content);

        titleView.setText(item.title);
        contentView.setText(item.content);
        // Alpha is set in both branches because a recycled holder keeps the alpha of the item
        // bound before it. read 0 gives full opacity, and any other value gives 0.35.
        if (item.read == 0) {
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setAlpha(0.35f);
        }
    }

    @Override
    protected int getLayoutId(int viewType, ViewGroup parent) {
        return MessageJarResources.Layout.message_jar_item_notify_message;
    }

    @Override
    protected String getTypeName() {
        return "notify";
    }
}
