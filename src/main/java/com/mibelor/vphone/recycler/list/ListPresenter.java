/*
 * View model that feeds results into a ListDiffer. A status 0 result, or a status 1 result with at
 * least one item, is submitted and committed with a background diff; any other result leaves the
 * list unchanged.
 */
package com.mibelor.vphone.recycler.list;

import com.mibelor.vphone.recycler.RecyclerItem;
import com.mibelor.vphone.viewmodel.ListViewModel;
import com.mibelor.vphone.viewmodel.Resource;

import java.util.List;

public class ListPresenter extends ListViewModel<List<RecyclerItem>> {

    /**
     * One differ per presenter; ListFragment.bindAdapter gives it to the RecyclerItemAdapter.
     */
    private ListDiffer adapter = new ListDiffer();

    public ListDiffer getListAdapter() {
        return adapter;
    }


    @Override
    protected void onResultChanged(Resource<List<RecyclerItem>> result) {
        if (result.status == 0) {
            applyItems(result.data);
            adapter.submitList(result.data);
            adapter.commitList(false);
        } else if (result.status == 1) {
            if (result.data != null && result.data.size() > 0) {
                applyItems(result.data);
                adapter.submitList(result.data);
                adapter.commitList(false);
            }
        }
    }

    private void applyItems(List<RecyclerItem> data) {

    }
}
