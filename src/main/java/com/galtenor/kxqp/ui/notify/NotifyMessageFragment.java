/*
 * Message list fragment that keeps only items whose category is "notify" and binds them with
 * NotifyAdapter; all other behaviour comes from MessageListFragment.
 */
package com.galtenor.kxqp.ui.notify;

import android.content.Context;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.fragment.MessageListFragment;
import com.galtenor.kxqp.ui.recycler.BaseRecyclerAdapter;

public class NotifyMessageFragment extends MessageListFragment {
    @Override
    protected BaseRecyclerAdapter<PushItem> createAdapter(Context context) {
        return new NotifyAdapter(context);
    }


    @Override
    protected String getCategory() {
        return "notify";
    }
}
