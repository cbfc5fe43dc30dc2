/*
 * Message list fragment that keeps only items whose category is "reply" and binds them with
 * ReplyAdapter; all other behaviour comes from MessageListFragment.
 */
package com.galtenor.kxqp.ui.reply;

import android.content.Context;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.fragment.MessageListFragment;
import com.galtenor.kxqp.ui.recycler.BaseRecyclerAdapter;

public class ReplyMessageFragment extends MessageListFragment {
    @Override
    protected BaseRecyclerAdapter<PushItem> createAdapter(Context context) {
        return new ReplyAdapter(context);
    }

    @Override
    protected String getCategory() {
        return "reply";
    }
}
