/*
 * Builds a message-list screen on a FragmentActivity. init inflates the center layout and wires a
 * Presenter for the subclass's channels, with this object as click and delete callback. It then
 * sets the layout as the activity's content and starts the first load. loadItems reads not-deleted
 * push items from SPushDBHelper on a background thread and posts them through handler to the
 * presenter. Subclasses supply the channels and the loading indicators. init must run first, since
 * activity and presenter stay null until then.
 */
package com.galtenor.kxqp.ui;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.galtenor.kxqp.DeleteListener;
import com.galtenor.kxqp.ItemClickCallback;
import com.galtenor.kxqp.Presenter;
import com.galtenor.kxqp.ReadStateListener;
import com.message.jar.res.MessageJarResources;

import java.util.List;

public abstract class PushMessageCenter implements ItemClickCallback, DeleteListener {

    private Presenter presenter;
    public FragmentActivity activity;
    private SPushDBHelper dbHelper;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     * Posted results reach the UI thread only when construction happens there.
     */
    public Handler handler = new Handler();
    private View rootView;
    DeleteListener listener;

    public void init(FragmentActivity activity, ReadStateListener<PushItem> listener) {
        this.activity = activity;
        this.dbHelper = SPushDBHelper.getInstance(activity);
        this.presenter = new Presenter(this.activity, getChannels());
        presenter.setItemClickCallback(this);
        presenter.setDeleteListener(this);
        presenter.setReadStateListener(listener);
        this.rootView = LayoutInflater.from(activity).inflate(MessageJarResources.Layout.message_jar_activity_information_center, null);
        presenter.attachView(rootView);
        activity.setContentView(rootView);
        if (presenter != null) {
            loadItems();// 第一次加载数据
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 加载数据
     */
    void loadItems() {
        if (presenter != null) {
            showLoading();
            // The database query runs off the UI thread. presenter.setItems and hideLoading are
            // posted back through handler, after the matching showLoading.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SPushDBHelper dbHelper = SPushDBHelper.getInstance(activity);
                    List<PushItem> list = dbHelper.queryNotDeletedItems();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.setItems(list);
                            hideLoading();
                        }
                    });
                }
            }).start();

        }
    }

    @Override
    public void onPushItemClick(PushItem item) {
        if (listener != null) {
            listener.onPushItemClick(item);
        }
    }

    /**
     * 显示数据加载中
     */
    protected abstract void showLoading();

    /**
     * 隐藏数据加载中
     */
    protected abstract void hideLoading();

    /**
     * 获取显示的消息 Channel
     */
    protected abstract List<String> getChannels();
}
