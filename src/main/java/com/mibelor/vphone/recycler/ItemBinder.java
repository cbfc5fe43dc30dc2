package com.mibelor.vphone.recycler;

/**
 * Creates and binds the rows of one item type; getCallback() is the adapter it is registered on.
 */
public class ItemBinder {
    final int layoutId;
    private Object callback;

    public ItemBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    void attach(Object callback) {
        this.callback = callback;
    }

    public Object getCallback() {
        return callback;
    }

    public void onCreateHolder(BindingViewHolder holder) {
    }

    public void onBindHolder(BindingViewHolder holder) {
    }
}
