/*
 * Presenter side of a list screen: its view model is a ListPresenter, and bindAdapter hands that
 * presenter's ListDiffer to a RecyclerItemAdapter as its item source. getPresenter casts the base
 * view model, relying on createViewModel returning a ListPresenter.
 */
package com.mibelor.vphone.recycler.list;

import com.mibelor.vphone.base.BaseDataFragment;
import com.mibelor.vphone.recycler.RecyclerItem;
import com.mibelor.vphone.recycler.RecyclerItemAdapter;
import com.mibelor.vphone.viewmodel.ListViewModel;

import java.util.List;

public abstract class ListFragment extends BaseDataFragment<List<RecyclerItem>> {

    @Override
    public ListViewModel getViewModel() {
        return getPresenter();
    }

    public void bindAdapter(RecyclerItemAdapter adapter) {
        adapter.setItems(getPresenter().getListAdapter());
    }

    @Override
    protected ListViewModel<List<RecyclerItem>> createViewModel() {
        return new ListPresenter();
    }

    public ListPresenter getPresenter() {
        return (ListPresenter) super.getViewModel();
    }
}
