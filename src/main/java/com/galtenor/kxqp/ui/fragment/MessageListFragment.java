/*
 * Shows the push items of one category in a RecyclerView, or an empty image instead of the list.
 * Subclasses supply the adapter and the category, and setMessages filters the given items by that
 * category. A click marks the item read through SPushDBHelper and dims its row. Once no item in
 * the adapter or in SPushDBHelper.queryNotDeletedItems is unread, a broadcast goes out. A long
 * click opens an OptionsPopupWindow with one delete option, which marks the item deleted, removes
 * it from the adapter and notifies deleteListener.
 */
package com.galtenor.kxqp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.galtenor.kxqp.DeleteListener;
import com.galtenor.kxqp.ItemClickCallback;
import com.galtenor.kxqp.ReadStateListener;
import com.ralmemex.xmaster.util.DensityUtil;
import com.galtenor.kxqp.ui.popup.OptionsPopupWindow;
import com.galtenor.kxqp.ui.recycler.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.recycler.OnItemClickListener;
import com.galtenor.kxqp.ui.recycler.SpaceItemDecoration;
import com.message.jar.res.MessageJarResources;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageListFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected ImageView emptyView;
    protected BaseRecyclerAdapter<PushItem> adapter;
    private OptionsPopupWindow optionsPopup;
    private ItemClickCallback itemClickCallback;
    private DeleteListener deleteListener;
    private ReadStateListener<PushItem> readStateListener;

    /**
     * setItemRead is called on every click, but the in-memory flag and the overall read check
     * change only the first time, when read is 0. The 0.35 alpha matches the value NotifyAdapter
     * gives read rows.
     */
    private final OnItemClickListener<PushItem> itemClickListener = (view, item, position) -> {
        SPushDBHelper.getInstance(context).setItemRead(item.category, item.id);
        view.setAlpha(0.35f);
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick(item);
        }

        if (item.read == 0) {
            item.read = 1;
            dispatchReadStateChange();
        }
    };

    /**
     * The popup is created on the first long click and reused; each setOptions call replaces the
     * earlier option and shows the popup again.
     */
    private final OnItemClickListener<PushItem> deleteClickListener = (view, item, position) -> {
        if (optionsPopup == null) {
            optionsPopup = new OptionsPopupWindow(activity);
        }

        optionsPopup.setOptions(new ArrayList<OptionsPopupWindow.OptionItem>() {{
            add(createDeleteOption(item, position));
        }});
    };

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(MessageJarResources.Id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = createAdapter(context);
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                DensityUtil.dp2px(context, 1), Color.parseColor("#F5F5F5")));

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(deleteClickListener);
        // readStateListener is read only here, so setReadStateListener must be called before
        // onViewCreated runs; a later call does not reach this adapter.
        adapter.setHolderFactory(readStateListener);

        emptyView = rootView.findViewById(MessageJarResources.Id.iv_empty);
    }

    @Override
    protected int getLayoutId() {
        return MessageJarResources.Layout.message_jar_fragment_message;
    }

    @Override
    protected void initData() {
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setReadStateListener(ReadStateListener<PushItem> readStateListener) {
        this.readStateListener = readStateListener;
    }

    /**
     * Must run after initViews, since it uses adapter, recyclerView and emptyView, and items must
     * not be null. Matching items keep their order, and TextUtils.equals treats two nulls as
     * equal. With no match, the adapter keeps its old items and only the empty image is shown.
     */
    public void setMessages(List<PushItem> items) {
        List<PushItem> typeItems = new ArrayList<>();
        for (PushItem item : items) {
            if (TextUtils.equals(item.category, getCategory())) {
                typeItems.add(item);
            }
        }

        if (typeItems.size() > 0) {
            adapter.setItems(typeItems);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The database is queried only if every adapter item is read, so the broadcast needs both
     * sources fully read; a null or empty adapter list counts as read. Example: adapter reads 1,1
     * with one database row at read 0 sends nothing.
     */
    private void dispatchReadStateChange() {
        Log.i(TAG, "dealItemReadStateChange");
        boolean isAllRead = true;
        List<PushItem> items = adapter.getItems();
        if (items != null) {
            for (PushItem item : items) {
                Log.i(TAG, "dealItemReadStateChange adapter " + item);
                if (item.read == 0) {
                    isAllRead = false;
                    break;
                }
            }
        }

        if (isAllRead) {
            List<PushItem> dbItems = SPushDBHelper.getInstance(context).queryNotDeletedItems();
            for (PushItem item : dbItems) {
                Log.i(TAG, "dealItemReadStateChange db " + item);
                if (item.read == 0) {
                    isAllRead = false;
                    break;
                }
            }
        }

        if (isAllRead) {
            Log.i(TAG, "dealItemReadStateChange, sendBroadcast");
            // The action is the package name plus .allDataRead; for example, package com.example
            // gives com.example.allDataRead.
            context.sendBroadcast(new Intent(context.getPackageName() + ".allDataRead"));
        }
    }

    /**
     * position is the index captured at long-click time. The action removes that index from the
     * adapter's list, refreshes the adapter, calls deleteListener, and then shows the list or the
     * empty image depending on the remaining count.
     */
    private OptionsPopupWindow.OptionItem createDeleteOption(PushItem item, int position) {
        Runnable deleteAction = new Runnable() {
            @Override
            public void run() {
                SPushDBHelper.getInstance(context).setItemDeleted(item.category, item.id);
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
                // 删除历史记录执行回调函数
                if (deleteListener != null) {
                    deleteListener.onDelete(item);
                }
                if (adapter.getItems().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };

        return new OptionsPopupWindow.OptionItem("删除", Color.RED, 16, deleteAction, true);
    }

    protected abstract BaseRecyclerAdapter<PushItem> createAdapter(Context context);

    protected abstract String getCategory();
}
