/*
 * Shows a list with data binding and picks each row's layout from the item's class. register
 * appends a class and its ItemBinding to two parallel lists, and a view type is the index into
 * them. getItemViewType finds the index, onCreateViewHolder inflates that binding's layout, and
 * onBindViewHolder sets the item and holder variables. setItems replaces the contents and redraws
 * every row.
 */
package com.zero.support.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.support.app.ScopedViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding adapter: each item class (or a superclass of it) is registered with its layout.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {
    private final ScopedViewModel component;
    /**
     * types and bindings stay index-aligned, so one view type number picks both. If the same class
     * is registered twice, the first entry wins, because indexOf finds it first.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemBinding> bindings = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    public RecyclerAdapter(ScopedViewModel component) {
        this.component = component;
    }

    public ScopedViewModel getComponent() {
        return component;
    }

    public void register(Class<?> type, ItemBinding binding) {
        types.add(type);
        bindings.add(binding);
    }

    public void setItems(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Walks from the item's own class up through its superclasses, ignoring interfaces.
        // Example: after register(Base) and then register(Sub), a Sub item gets type 1 and a Base
        // item gets type 0. A registered Object matches every item.
        for (Class<?> c = items.get(position).getClass(); c != null; c = c.getSuperclass()) {
            int index = types.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        // An item whose class and superclasses are all unregistered throws here, so every type
        // must be registered before rows are laid out.
        throw new IllegalStateException("no binding registered for " + items.get(position).getClass());
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                bindings.get(viewType).layoutId, parent, false);
        return new RecyclerHolder(this, binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        ItemBinding itemBinding = bindings.get(holder.getItemViewType());
        holder.getBinding().setVariable(itemBinding.itemVariable, items.get(position));
        holder.getBinding().setVariable(itemBinding.holderVariable, holder);
        // Runs the bindings now rather than on the next frame, so the row is measured with its new
        // data.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
