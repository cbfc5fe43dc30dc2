/*
 * RecyclerView holder that keeps its context and root view and caches child views by id in a
 * SparseArray. Repeated lookups during binding therefore skip findViewById. Static factories wrap
 * an existing view or inflate a layout id against a parent. setText and setVisibility return the
 * holder so calls can be chained.
 */
package com.galtenor.kxqp.ui.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder，缓存查找过的子视图
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 条目的根布局
     */
    private View rootView;

    private SparseArray<View> views;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, View rootView) {
        return new BaseViewHolder(context, rootView);
    }

    public static BaseViewHolder createFromLayout(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, v);
    }

    public static BaseViewHolder createFromView(View itemView) {
        return new BaseViewHolder(itemView.getContext(), itemView);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((android.widget.TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found stores null and is searched again on every call. The cast to T
        // is unchecked, so a wrong type fails at the caller.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return rootView;
    }
}
