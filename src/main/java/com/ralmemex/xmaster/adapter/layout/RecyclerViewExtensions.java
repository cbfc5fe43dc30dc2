/*
 * Finds the last visible row of a RecyclerView for the two layout-manager families it knows. A
 * linear manager, and so a GridLayoutManager, which extends it, answers directly; for a staggered
 * grid the largest of the per-span answers is taken.
 */
package com.ralmemex.xmaster.adapter.layout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewExtensions {
    /** Adapter position of the last visible row, or -1 when the layout manager is of no known kind. */
    public static int getLastVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Passing null makes the manager allocate an array with one entry per span; for spans
            // reporting 7 and 9 the loop returns 9.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }
}
