/*
 * Holds observable state flags for a list item and forwards recycler item clicks and long clicks
 * to the plain view click handlers. Subclasses therefore override onClick and onLongClick once to
 * cover both paths.
 */
package com.zero.support.item;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

import com.zero.support.recycler.RecyclerClickListener;
import com.zero.support.recycler.RecyclerHolder;

public class SelectableItem extends BaseObservable implements View.OnClickListener, View.OnLongClickListener, RecyclerClickListener {
    /**
     * The flags are transient, so Java serialization of the item skips them.
     */
    private final transient ObservableBoolean selected = new ObservableBoolean();
    private final transient ObservableBoolean visible = new ObservableBoolean();
    private final transient ObservableBoolean enabled = new ObservableBoolean();
    /**
     * Every flag starts false except defaultSelected, which starts true.
     */
    private final transient ObservableBoolean defaultSelected = new ObservableBoolean(true);
    private final transient ObservableBoolean expanded = new ObservableBoolean();

    private final transient ObservableBoolean checked = new ObservableBoolean();

    @Override
    public void onItemClick(View target, RecyclerHolder holder) {
        onClick(target);
    }

    @Override
    public boolean onItemLongClick(View target, RecyclerHolder holder) {
        return onLongClick(target);
    }

    @Override
    public void onClick(View target) {

    }

    @Override
    public boolean onLongClick(View target) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Reads the flag without registering for changes; bind to getSelectedObservable to follow
     * updates.
     */
    public boolean getSelected() {
        return selected.get();
    }

    public ObservableBoolean getSelectedObservable() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }
}
