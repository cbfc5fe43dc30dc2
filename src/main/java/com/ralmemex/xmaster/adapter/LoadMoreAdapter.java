/*
 * Drives a RecyclerView that shows data rows followed, when load more is enabled, by one footer
 * row whose look follows loadMoreState. getItemCount counts the footer as the last position, and
 * getItemViewType gives that position type -1, so createHolder and bindViewHolder branch on that
 * type to build and update either the footer or a subclass row. Once attached, the adapter gives
 * the footer a full row in grid and staggered layouts. It also watches for scrolling to stop with
 * the footer visible, then calls loadMoreListener and switches the footer to the loading state.
 * Subclasses supply rows through getExtraItemViewType or createItemView, and onBindItemViewHolder.
 */
package com.ralmemex.xmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galtenor.kxqp.ui.recycler.BaseViewHolder;
import com.galtenor.kxqp.ui.recycler.OnItemClickListener;
import com.ralmemex.xmaster.adapter.layout.RecyclerViewExtensions;
import com.ralmemex.xmaster.util.ResourceUtil;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {
    /**
     * Subclass view types must differ from -1, or their rows would be built and bound as the
     * footer.
     */
    private static final int VIEW_TYPE_LOAD_MORE = -1;
    protected final String simpleName = getClass().getSimpleName();
    protected Context context;
    protected List<T> data;
    protected OnItemClickListener itemClickListener;
    protected OnLoadMoreListener loadMoreListener;
    // 加载更多状态：1 没有更多，2 正在加载，3 隐藏，4 加载出错
    private int loadMoreState = 3;
    /**
     * Gates only the scroll-triggered loading; the footer is still shown when this is false.
     */
    protected boolean autoLoadMore = true;
    /**
     * Adds the footer slot, so toggling it changes getItemCount and which position counts as the
     * footer.
     */
    private boolean hasLoadMore = true;
    /**
     * Receives footer clicks, and only while the state is 4.
     */
    protected View.OnClickListener clickListener;

    public LoadMoreAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建 ViewHolder
     *
     * @return ViewHolder
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            View itemView = LayoutInflater.from(context).inflate(getLoadMoreLayoutId(), parent, false);
            holder = BaseViewHolder.createFromView(itemView);
        } else {
            // A layout id from getExtraItemViewType takes priority over createItemView, which is
            // still called; when both return nothing, the holder is null.
            int layoutId = getExtraItemViewType(viewType, parent);
            View view = createItemView(viewType, parent);
            if (layoutId != -1) {
                holder = BaseViewHolder.createFromLayout(context, parent, layoutId);
            } else if (view != null) {
                holder = BaseViewHolder.createFromView(view);
            } else {
                holder = null;
            }
        }
        return holder;
    }

    /**
     * 返回加载更多的视图布局 Id
     * <p>
     * 如果需要设置自定义的加载更多布局，则重写该方法，同时布局中视图，必须包含以下视图：
     * 1. 加载更多文字 TextView：R.id.tv_load_text
     * 2. 加载更多进度条 ProgressBar：R.id.progress_bar
     * 默认布局为 layout_load_more
     *
     * @return 布局 Id
     */
    protected int getLoadMoreLayoutId() {
        // The layout is looked up by name at runtime, so a custom layout must keep the two view
        // names read in updateLoadMoreView.
        return ResourceUtil.getLayoutId(context,"layout_load_more");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every attached holder goes through markFooterFullSpan, which also runs the base
        // onViewAttachedToWindow.
        markFooterFullSpan((BaseViewHolder) holder);
    }

    /**
     * 绑定 ViewHolder
     *
     * @param holder 需要绑定数据的 ViewHolder
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        // Data rows get the row listener (position captured at bind time); the footer only gets
        // its own listener, set in updateLoadMoreView when clickListener is non-null.
        if (itemViewType == VIEW_TYPE_LOAD_MORE) {
            updateLoadMoreView(holder);
        } else {
            holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
            onBindItemViewHolder(holder, position);
        }
    }

    private void dispatchItemClick(int position, View v) {
        // getItem returns null when data is null, so the listener can receive a null item.
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, getItem(position), position);
    }

    /**
     * 更新加载更多布局视图
     *
     * @param holder 需要更新的的 ItemViewHolder
     */
    protected void updateLoadMoreView(BaseViewHolder holder) {
        if (holder == null || holder.itemView == null)
            return;
        // The listener is set on every bind while clickListener is non-null; onLoadMoreClick
        // ignores clicks unless the state is 4.
        if (clickListener != null)
            holder.itemView.setOnClickListener(view -> onLoadMoreClick(holder, view));
        // A state outside 1 to 4 leaves the footer as it was last bound.
        switch (loadMoreState) {
            case 1: // 没有更多
                holder.itemView.setVisibility(View.VISIBLE);
                holder.setVisibility(ResourceUtil.getId(context,"progress_bar"), View.GONE);
                holder.setText(ResourceUtil.getId(context,"tv_load_text"), getNoMoreText());
                holder.itemView.setEnabled(true);
                break;
            case 2: // 正在加载
                holder.itemView.setVisibility(View.VISIBLE);
                holder.setVisibility(ResourceUtil.getId(context, "progress_bar"), View.VISIBLE);
                holder.setText(ResourceUtil.getId(context, "tv_load_text"), getLoadingText());
                // The footer is disabled only while loading.
                holder.itemView.setEnabled(false);
                break;
            case 3: // 隐藏
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
                break;
            case 4: // 加载出错
                holder.itemView.setVisibility(View.VISIBLE);
                holder.setVisibility(ResourceUtil.getId(context,"progress_bar"), View.GONE);
                holder.setText(ResourceUtil.getId(context,"tv_load_text"), getErrorText());
                holder.itemView.setEnabled(true);
                break;
        }
    }

    private void onLoadMoreClick(BaseViewHolder holder, View v) {
        if (loadMoreState == 4) {
            this.clickListener.onClick(holder.itemView);
        }
    }

    protected String getLoadingText() {
        return ResourceUtil.getString3(context, "core_load_more_loading");
    }

    protected String getNoMoreText() {
        return ResourceUtil.getString3(context,  "core_load_more_no_more");
    }

    protected String getErrorText() {
        return ResourceUtil.getString3(context, "core_load_more_error");
    }

    /**
     * 判断当前 position 所在位置的 ViewType 类型
     *
     * @param position 当前 position
     * @return 所在 position 的 ViewType 类型
     */
    @Override
    public int getItemViewType(int position) {
        // Example: 5 data items with load more on give a count of 6, so position 5 gets type -1
        // and positions 0 to 4 go to getDataItemViewType; with load more off, every position goes
        // there.
        return hasLoadMore && position == getItemCount() - 1 ? VIEW_TYPE_LOAD_MORE : getDataItemViewType(position);
    }

    /**
     * 设置当前加载更多的状态
     *
     * @param state 加载更多的状态
     */
    private void setLoadMoreState(int state) {
        this.loadMoreState = state;
        // The footer is always the last position, so this rebinds it and updateLoadMoreView
        // applies the new state.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 显示正在加载更多数据
     */
    public void showLoading() {
        setLoadMoreState(2);
    }

    protected int getDataItemViewType(int position) {
        // The base adapter returns 0 here, so by default all data rows share one type.
        return super.getItemViewType(position);
    }

    protected int getExtraItemViewType(int viewType, ViewGroup parent) {
        return -1;
    }

    protected View createItemView(int viewType, ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemCount() {
        // The header count is 0, so data rows start at position 0.
        int itemCount = getHeaderCount();
        //加载更多 View
        if (hasLoadMore) itemCount += 1;
        // With null data, the count is only the footer slot: 1, or 0 with load more off.
        if (data != null)
            itemCount += data.size();
        return itemCount;
    }

    private int getHeaderCount() {
        return 0;
    }

    protected abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    /**
     * 设置是否启用加载更多
     *
     * @param enabled 是否启用加载更多
     */
    public void setLoadMoreEnabled(boolean enabled) {
        hasLoadMore = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return hasLoadMore;
    }

    public T getItem(int position) {
        // data.get throws for a position outside the list, such as the footer's index.
        return data == null ? null : data.get(position);
    }

    /**
     * 标记 LoadMore 占据 RecyclerView 的一整行
     *
     * @param holder ViewHolder
     */
    public void markFooterFullSpan(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only the item at the last position is marked full span; grid layouts get the same effect
        // from the span lookup below.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    /**
     * 方法：
     * 1. 自动适配RecyclerView 的类型，GridLayoutManager 下加载更多占据一整行；
     * 2. 添加滑动监听，滑动到底部时自动加载更多；
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets this lookup, and it replaces any lookup already set on
        // that manager.
        if (recyclerViewLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewLayoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Example: span count 3 and 5 data items give a count of 6, so position 5 spans 3
                // columns and positions 0 to 4 take getItemSpan, 1 by default.
                @Override
                public int getSpanSize(int position) {
                    // With load more on, the last position spans gridLayoutManager.getSpanCount().
                    // All other positions use getItemSpan, which defaults to 1.
                    return hasLoadMore ?
                            (position == getItemCount() - 1 ? gridLayoutManager.getSpanCount() : LoadMoreAdapter.this.getItemSpan(position))
                            : LoadMoreAdapter.this.getItemSpan(position);
                }
            });
        }

        // A new listener is added on every attach to a RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto loading runs only when scrolling stops, both flags are on, and the state is
                // neither 1 (no more) nor 2 (loading).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasLoadMore && autoLoadMore) {
                        if (LoadMoreAdapter.this.loadMoreState != 1 && LoadMoreAdapter.this.loadMoreState != 2) {
                            // is bottom
                            if (RecyclerViewExtensions.getLastVisibleItemPosition(recyclerView) + 1 == getItemCount()) {
                                // Without a listener, nothing is called and the state stays as it
                                // was.
                                if (loadMoreListener != null) {
                                    // onLoadMore runs before showLoading, and state 2 then stops
                                    // further triggers until the state changes again.
                                    loadMoreListener.onLoadMore();
                                    showLoading();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Override to give data rows in a grid more than one column; it is used only with a
     * GridLayoutManager.
     */
    protected int getItemSpan(int position) {
        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Set this before rows are clicked; dispatchItemClick reads the field at click time, and a
        // null value ignores the click.
        this.itemClickListener = itemClickListener;
    }

}
