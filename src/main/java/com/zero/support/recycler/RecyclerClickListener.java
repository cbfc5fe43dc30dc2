/*
 * Callbacks for a click or long click on a view inside a row, given that row's holder.
 */
package com.zero.support.recycler;

import android.view.View;

public interface RecyclerClickListener {
    void onItemClick(View target, RecyclerHolder holder);

    boolean onItemLongClick(View target, RecyclerHolder holder);
}
