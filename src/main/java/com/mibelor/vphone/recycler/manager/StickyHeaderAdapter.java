/*
 * Marks adapters with sticky headers; HeaderBinder adds callbacks when a header view is pinned or
 * released.
 */
package com.mibelor.vphone.recycler.manager;

import android.view.View;

public interface StickyHeaderAdapter {

    public interface HeaderBinder {

        void bindHeader(View headerView);

        void unbindHeader(View headerView);
    }

}
