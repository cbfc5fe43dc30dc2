package com.mibelor.vphone.recycler;

/**
 * Marks a model that can stand as a row of a recycler list.
 */
public interface RecyclerItem {
}
