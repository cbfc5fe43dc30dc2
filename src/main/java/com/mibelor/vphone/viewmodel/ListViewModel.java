/*
 * Drives a list screen from a LiveData of Resource values. An observer maps every value posted to
 * result onto the loading and selected flags, then passes it to the onResultChanged hook.
 * onRefresh fans swipe-refresh events out to the added listeners.
 */
package com.mibelor.vphone.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListViewModel<T> extends BaseViewModel {

    /**
     * Copy-on-write lets a listener be added while onRefresh iterates without
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private final List<SwipeRefreshLayout.OnRefreshListener> listeners = new CopyOnWriteArrayList<>();
    private final ObservableBoolean loading2 = new ObservableBoolean();
    private final ObservableBoolean empty2 = new ObservableBoolean();
    protected MutableLiveData<Resource<T>> result;

    public ListViewModel() {
        result = new MutableLiveData<>();
        // observeForever needs no lifecycle owner, so the observer gets each value whatever state
        // any screen is in.
        result.observeForever(new Observer<Resource<T>>() {

            @Override
            public void onChanged(Resource<T> tResource) {
                handleResult(tResource);
            }

            public void handleResult(Resource<T> tResource) {
                // Success clears loading and sets selected, and any other status clears selected.
                // A loading status shows progress only while there is nothing to show: null data
                // gives true, a collection gives its isEmpty() (a cached list of 3 items gives
                // false), and other data gives false.
                if (tResource.isSuccess()) {
                    ListViewModel.this.setLoading(false);
                    ListViewModel.this.setSelected(true);
                } else {
                    if (tResource.isLoading()) {
                        if (tResource.data == null) {
                            ListViewModel.this.setLoading(true);
                        } else if (tResource.data instanceof Collection) {
                            ListViewModel.this
                                    .setLoading(((Collection<?>) tResource.data).isEmpty());
                        } else {
                            ListViewModel.this.setLoading(false);
                        }
                    } else {
                        ListViewModel.this.setLoading(false);
                    }
                    ListViewModel.this.setSelected(false);
                }
                ListViewModel.this.onResultChanged(tResource);
            }
        });

    }

    public boolean isLoading() {
        return loading2.get();
    }

    public void setLoading(boolean loading) {
        this.loading2.set(loading);
    }

    public boolean isEmpty2() {
        return this.empty2.get();
    }

    public void addListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        for (SwipeRefreshLayout.OnRefreshListener listener : listeners) {
            listener.onRefresh();
        }
    }

    protected void onResultChanged(Resource<T> tResource) {

    }
}
