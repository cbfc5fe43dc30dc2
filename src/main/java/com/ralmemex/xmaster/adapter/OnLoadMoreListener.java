package com.ralmemex.xmaster.adapter;

/** Told when a list scrolled to its load-more footer. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
