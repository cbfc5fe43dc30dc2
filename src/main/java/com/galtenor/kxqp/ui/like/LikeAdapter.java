package com.galtenor.kxqp.ui.like;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.recycler.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.recycler.BaseViewHolder;
import com.message.jar.res.MessageJarResources;

import java.util.Date;

public class LikeAdapter extends BaseRecyclerAdapter<PushItem> {

    public LikeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        PushItem item = getItem(position);
        ((TextView) holder.getView(MessageJarResources.Id.tv_nickname)).setText(item.title);
        ((TextView) holder.getView(MessageJarResources.Id.tv_content)).setText(item.content);
        ((TextView) holder.getView(MessageJarResources.Id.tv_time)).setText(
                item.createTime == null ? "" : formatDate(new Date(item.createTime)));
        holder.itemView.setAlpha(item.read == 0 ? 1f : 0.35f);
    }

    @Override
    protected int getLayoutId(int viewType, ViewGroup parent) {
        return MessageJarResources.Layout.message_jar_item_like_message;
    }

    @Override
    protected String getTypeName() {
        return "like";
    }
}
