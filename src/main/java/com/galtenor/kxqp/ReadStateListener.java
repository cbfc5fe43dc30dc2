package com.galtenor.kxqp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galtenor.kxqp.ui.recycler.BaseViewHolder;

/**
 * Makes and fills the message rows in place of the lists' own layouts (type: the list's category).
 */
public interface ReadStateListener<T> {
    View createView(Context context, ViewGroup parent, String type);

    void bindView(BaseViewHolder holder, T item);
}
