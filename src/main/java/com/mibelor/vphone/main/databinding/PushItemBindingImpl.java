/*
 * Renders one PushItem into a list row: title, content, formatted creation day and an unread dot.
 * setPushItem stores the item, marks it dirty and requests a rebind; executeBindings then reads
 * the item's fields and writes all four views together. Nothing is observed (zero local fields),
 * so later changes to the item's fields appear only after setPushItem or invalidateAll is called
 * again.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.android.spush.PushItem;
import com.mibelor.vphone.main.BR;
import com.ralmemex.xmaster.util.DateUtil;

public class PushItemBindingImpl extends PushItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // All five views are located through their binding tags: slot 0 root, 1 dot, 2 title, 3
        // time, 4 content.
        sViewsWithIds = null;
    }

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * 0x1 marks a new PushItem and 0x2 a full rebind; the 0x3 mask in executeBindings reacts to
     * either.
     */
    private long mDirtyFlags;

    public PushItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PushItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[4],
                (TextView) bindings[3], (TextView) bindings[2]);
        mDirtyFlags = -1L;
        this.unreadDot.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentView.setTag(null);
        this.timeView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.pushItem == variableId) {
            setPushItem((PushItem) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPushItem(@Nullable PushItem pushItem) {
        this.pushItem = pushItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pushItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        PushItem pushItem = this.pushItem;
        // These defaults are what a null PushItem yields: create time 0 and read 0, so the row
        // shows formatDay(0), null title and content, and a visible dot.
        Boolean isRead = false;
        String pushItemTitle = null;
        String pushItemContent = null;
        String date = null;
        Long createTime = 0L;
        int read = 0;
        int localFormat1 = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            if (pushItem != null) {
                createTime = pushItem.createTime;
                read = pushItem.read;
                pushItemTitle = pushItem.title;
                pushItemContent = pushItem.content;
            }
            // formatDay runs even without an item, on the 0 default.
            date = DateUtil.formatDay(createTime);
            // Only the exact value 1 counts as read; any other value, such as 0 or 2, leaves the
            // dot visible.
            isRead = read == 1;

            if ((dirtyFlags & 0x3L) != 0) {
                if (isRead) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // the unread dot is hidden once the item has been read
            if (isRead) {
                // INVISIBLE rather than GONE keeps the dot's layout space, so nearby views keep
                // their positions.
                localFormat1 = View.INVISIBLE;
            } else {
                localFormat1 = View.VISIBLE;
            }

        }

        // All four views are written in one step when either bit is set.
        if ((dirtyFlags & 0x3L) != 0) {
            this.unreadDot.setVisibility(localFormat1);
            TextViewBindingAdapter.setText(this.contentView, pushItemContent);
            TextViewBindingAdapter.setText(this.timeView, date);
            TextViewBindingAdapter.setText(this.titleView, pushItemTitle);
        }
    }
}
