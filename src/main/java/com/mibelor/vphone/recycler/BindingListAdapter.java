/*
 * Feeds a RecyclerView from a list of mixed item classes, with one row layout per class. Index i
 * of types and index i of binders belong to one registration, and that index is the view type.
 * getItemViewType finds the item's class, onCreateViewHolder inflates that binder's layout and
 * lets it set up the holder, and onBindViewHolder fills the row. Binders must be registered before
 * any rows are created.
 */
package com.mibelor.vphone.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list whose rows are created and bound by the ItemBinder registered for each item
 * class.
 */
public class BindingListAdapter<T> extends RecyclerView.Adapter<BindingViewHolder> {
    /**
     * Parallel to binders, so both lists must only grow together, as registerHolder does.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemBinder> binders = new ArrayList<>();
    private List<T> items;

    public BindingListAdapter(List<T> items) {
        this.items = items;
    }

    public void registerHolder(Class<?> type, ItemBinder binder) {
        binder.attach(this);
        types.add(type);
        binders.add(binder);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the exact runtime class only, so a subclass needs its own registration.
        return types.indexOf(items.get(position).getClass());
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBinder binder = binders.get(viewType);
        BindingViewHolder holder = new BindingViewHolder(DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), binder.layoutId, parent, false));
        binder.onCreateHolder(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        // The item is set before onBindHolder so the binder can read it through holder.getItem().
        holder.item = items.get(position);
        binders.get(holder.getItemViewType()).onBindHolder(holder);
        // Applies the binding's changes now rather than on the next frame, so the row is laid out
        // with its new data.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
