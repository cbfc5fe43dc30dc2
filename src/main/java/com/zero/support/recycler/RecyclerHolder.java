/*
 * Holds a row's data binding, whose root view becomes the holder's item view, and the adapter that
 * created it.
 */
package com.zero.support.recycler;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private final RecyclerAdapter adapter;
    private final ViewDataBinding binding;

    RecyclerHolder(RecyclerAdapter adapter, ViewDataBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    /**
     * Returned under the general adapter type, so callers that need RecyclerAdapter methods must
     * cast.
     */
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
