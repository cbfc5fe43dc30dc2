package com.galtenor.kxqp.ui.recycler;

import android.view.View;

/**
 * 点击事件监听器接口
 */
public interface OnItemClickListener<T> {

    /**
     * 当点击事件发生时通知调用
     *
     * @param view     当前点击条目的{@link View}
     * @param t        当前条目的数据
     * @param position 当前条目的位置
     */
    void onItemClick(View view, T t, int position);
}
