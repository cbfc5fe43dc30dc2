/*
 * Shows one PrivacyItem in a list row, with its title, description, selection state and action
 * text, and forwards toggle clicks to the item with the row's RecyclerHolder. Two observed fields
 * drive rebinding: the PrivacyItem itself, watched as local field 1 for its selected and title
 * properties, and the ObservableBoolean from getSelectedObservable, watched as local field 0.
 * Setters and change callbacks set bits in mDirtyFlags and request a rebind; executeBindings then
 * snapshots the bits and updates only the views those bits cover.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.main.click.PositionClickListener;
import com.mibelor.vphone.privacy.PrivacyItem;
import com.zero.support.recycler.RecyclerHolder;

public class PrivacyItemBindingImpl extends PrivacyItemBinding implements PositionClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no id map, every view is located through its binding tag: slot 0 root, 1
        // description, 2 toggle, 3 title.
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final TextView descriptionView;
    @NonNull
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 selection observable changed, 0x2 PrivacyItem replaced or its selected property
     * changed, 0x4 RecyclerHolder set, 0x8 title property changed, 0x10 full rebind.
     */
    private long mDirtyFlags;

    public PrivacyItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PrivacyItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: the ObservableBoolean in slot 0 and the
        // PrivacyItem in slot 1.
        super(bindingComponent, root, 2, (TextView) bindings[3], (TextView) bindings[2]);
        mDirtyFlags = -1L;
        this.titleView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionView = (TextView) bindings[1];
        this.descriptionView.setTag(null);
        this.toggleView.setTag(null);
        setRootTag(root);
        clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        if (BR.item == variableId) {
            setItem((RecyclerHolder) variable);
        } else if (BR.privacyItem == variableId) {
            setPrivacyItem((PrivacyItem) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(@Nullable RecyclerHolder item) {
        this.item = item;
        synchronized (this) {
            // 0x4 lies outside every mask in executeBindings, so a new holder changes no view;
            // onItemClick reads the field when a click arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setPrivacyItem(@Nullable PrivacyItem privacyItem) {
        // Registering the item as local field 1 routes its property notifications to
        // onChangePrivacyItem through onFieldChange.
        updateRegistration(1, privacyItem);
        this.privacyItem = privacyItem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.privacyItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeToggleState((ObservableBoolean) object, fieldId);
            }
            case 1: {
                return onChangePrivacyItem((PrivacyItem) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeToggleState(ObservableBoolean toggleState, int fieldId) {
        // ObservableBoolean reports each change as BR._all; other notifications return false and
        // cause no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrivacyItem(PrivacyItem privacyItem, int fieldId) {
        // Selected reuses bit 0x2, refreshing both selection and texts. Example: a title change
        // sets 0x8; 0x8 & 0x1A is non-zero so the texts are rewritten, while 0x8 & 0x13 is zero so
        // the selection is left alone.
        if (fieldId == BR.selected) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.title) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        RecyclerHolder item = this.item;
        PrivacyItem privacyItem = this.privacyItem;
        boolean selected = false;
        String description = null;
        String title = null;
        String localTitle = null;
        // 0x1B is every view-affecting bit (0x1, 0x2, 0x8, 0x10); a pass with only 0x4 set skips
        // all reads and writes.
        if ((dirtyFlags & 0x1BL) != 0) {

            // 0x13 covers 0x1, 0x2 and 0x10; re-registering slot 0 here moves the watch to the
            // observable the current item returns, so after a swap the old item's toggle no longer
            // marks this row dirty.
            if ((dirtyFlags & 0x13L) != 0) {
                ObservableBoolean mSelection = null;
                if (privacyItem != null) {
                    mSelection = privacyItem.getSelectedObservable();
                }
                updateRegistration(0, mSelection);
                // With no item or no observable, selected stays false and the toggle is shown
                // unselected.
                if (mSelection != null) {
                    selected = mSelection.get();
                }
            }
            // 0x1A covers 0x2, 0x8 and 0x10; with a null item, title, description and action text
            // stay null and the views get null text.
            if ((dirtyFlags & 0x1AL) != 0) {

                if (privacyItem != null) {
                    description = privacyItem.getDescription();
                    title = privacyItem.getTitle();
                }
            }
            if ((dirtyFlags & 0x1AL) != 0) {

                if (privacyItem != null) {
                    localTitle = privacyItem.getActionText();
                }
            }
        }

        if ((dirtyFlags & 0x1AL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
            TextViewBindingAdapter.setText(this.descriptionView, description);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.toggleView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.toggleView.setSelected(selected);
        }
        if ((dirtyFlags & 0x1AL) != 0) {
            // The toggle's text comes from getActionText, while the title view gets getTitle.
            TextViewBindingAdapter.setText(this.toggleView, localTitle);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Item and holder are read at click time, so the latest values set are used; with no
        // PrivacyItem the click is ignored.
        RecyclerHolder item = this.item;
        com.mibelor.vphone.privacy.PrivacyItem onPcClickPrivacyItem = this.privacyItem;
        final Boolean onPcClickPrivacyItemNotNull = onPcClickPrivacyItem != null;
        if (onPcClickPrivacyItemNotNull) {
            onPcClickPrivacyItem.onItemClick(view, item);
        }
    }
}
