/*
 * Message list fragment that keeps only items whose category is "like" and binds them with
 * LikeAdapter; all other behaviour comes from MessageListFragment.
 */
package com.galtenor.kxqp.ui.like;

import android.content.Context;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.fragment.MessageListFragment;
import com.galtenor.kxqp.ui.recycler.BaseRecyclerAdapter;

public class LikeMessageFragment extends MessageListFragment {
    @Override
    protected BaseRecyclerAdapter<PushItem> createAdapter(Context context) {
        return new LikeAdapter(context);
    }

    @Override
    protected String getCategory() {
        return "like";
    }
}
