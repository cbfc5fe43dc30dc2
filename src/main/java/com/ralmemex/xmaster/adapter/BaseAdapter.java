/*
 * Provides a base RecyclerView adapter that inflates each row as a data-binding layout and keeps
 * that binding in the row's holder. Subclasses pick the layout per position, and the base inflates
 * it and exposes the items and the load-more flag. Because the view type is the position, every
 * position gets its own holder type, and onCreateViewHolder receives the position as viewType.
 */
package com.ralmemex.xmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are data-binding layouts; each row's holder keeps its binding. */
public abstract class BaseAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<BaseAdapter.ViewHolder<B>> {
    protected Context mContext;
    protected List<T> items;
    /**
     * Only stored and read here; nothing in this class acts on it.
     */
    private boolean loadMoreEnabled;

    public BaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        // A null list becomes a new empty one; any other list is kept as the same object, so later
        // changes the caller makes to it show through.
        this.items = data == null ? new ArrayList<>() : data;
    }

    protected abstract int getItemLayoutId(int position, ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means holders are never shared across positions;
        // getItemLayoutId receives that position back as viewType.
        return position;
    }

    @Override
    public ViewHolder<B> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes parent so the root's layout params are built for the RecyclerView, with
        // attachToRoot false because the RecyclerView adds the row itself.
        B binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getItemLayoutId(viewType, parent), parent, false);
        return new ViewHolder<>(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Reads the shared list directly; a position outside 0 to getItemCount()-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public static class ViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        public final B binding;

        public ViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
