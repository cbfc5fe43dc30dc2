/*
 * Generic RecyclerView adapter over a list of T. Row creation and binding go to an external
 * ReadStateListener (holderFactory) when one is set; otherwise they go to the subclass's
 * getLayoutId and onBindItem. Each bind attaches click and long-click listeners that report the
 * item and its position to optional OnItemClickListener instances. setItems swaps the list and
 * refreshes every row; a null list shows zero rows.
 */
package com.galtenor.kxqp.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.ReadStateListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected List<T> items;
    protected Context context;
    protected OnItemClickListener<T> clickListener;
    protected OnItemClickListener<T> longClickListener;
    /**
     * When set, it takes over both creating and binding every row, and getLayoutId and onBindItem
     * are then never called.
     */
    private ReadStateListener<T> holderFactory;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setHolderFactory(ReadStateListener<T> holderFactory) {
        this.holderFactory = holderFactory;
    }

    public void setItems(List<T> items) {
        // The list is stored by reference. Later changes to it show only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }


    /**
     * 创建对应的 ViewHolder
     * <p>
     * 默认实现中创建对应的 ViewHolder 的是根据布局文件，子类可以改成创建自定义的布局视图。
     * {@link #holderFactory} 比这里的优先级高。
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // 接口外自定义 holderFactory 的优先级比内部默认实现的优先级要高
        if (holderFactory != null) {
            // Every row passes the same getTypeName value whatever its viewType, so the factory
            // cannot tell view types apart by this argument.
            View view = holderFactory.createView(context, parent, getTypeName());
            return BaseViewHolder.create(context, view);
        } else {// 默认接口内的实现
            int layoutId = getLayoutId(viewType, parent);
            return BaseViewHolder.createFromLayout(context, parent, layoutId);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItemHolder(final BaseViewHolder viewHolder, final int position) {
        // 点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, getItem(position), position);
                }
            }
        });
        // 长按事件
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemClick(v, getItem(position), position);
                }
                // 事件已处理完，不需要再传递给父控件了，所以返回 true
                return true;
            }
        });
        if (holderFactory != null) {// 优先级比子类的实现高
            holderFactory.bindView(viewHolder, getItems().get(position));
        } else {
            onBindItem(viewHolder, position);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        bindItemHolder(viewHolder, position);
    }

    /**
     * 绑定指定位置的数据
     *
     * @param viewHolder 容纳布局控件的 ViewHolder
     */
    protected abstract void onBindItem(BaseViewHolder viewHolder, int position);

    /**
     * 获取 指定位置的数据
     */
    public T getItem(int position) {
        if (items == null) {
            // Returns null while no list is set; otherwise an out-of-range position throws from
            // List.get.
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 根据指定的 viewType 获取对应的布局 id
     *
     * @param viewType 当前需要布局的 viewType
     * @param parent   parent{@link View}
     */
    protected abstract int getLayoutId(int viewType, ViewGroup parent);

    /**
     * 返回此适配器的类型名，传给 holderFactory 创建视图
     */
    protected abstract String getTypeName();

    protected String formatDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH counts from zero, hence the +1. For example, 5 March gives MONTH 2, so
        // month is 3 and the text is "3月5日". It uses the default time zone and locale of
        // Calendar.getInstance.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        return "" + month + "月" + day + "日";
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T> ml) {
        this.clickListener = ml;
    }

    /**
     * 设置长按事件监听器
     */
    public void setOnItemLongClickListener(OnItemClickListener<T> ml) {
        this.longClickListener = ml;
    }
}
