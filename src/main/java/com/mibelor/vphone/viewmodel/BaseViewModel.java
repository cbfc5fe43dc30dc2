/*
 * Base for the app's view models: it extends BaseObservable for data binding and implements click,
 * long-click, swipe-refresh and RecyclerItem with empty defaults, so a subclass overrides only the
 * events it handles.
 */
package com.mibelor.vphone.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mibelor.vphone.recycler.RecyclerItem;

public class BaseViewModel extends BaseObservable implements View.OnClickListener,
        View.OnLongClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerItem {

    /**
     * transient keeps these flags out of Java serialization; visible starts true and the rest
     * false.
     */
    private transient final ObservableBoolean loading = new ObservableBoolean();
    private transient final ObservableBoolean empty = new ObservableBoolean();
    private transient final ObservableBoolean refreshing = new ObservableBoolean();
    private transient final ObservableBoolean visible = new ObservableBoolean(true);
    private transient final ObservableBoolean flag = new ObservableBoolean();
    private transient final ObservableBoolean selected = new ObservableBoolean();

    public boolean isSelected() {
        return selected.get();
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the view's other handling still
        // runs.
        return false;
    }

    @Override
    public void onRefresh() {

    }

}
