/*
 * Binds a two-button dialog layout to a DialogViewModel. Title, content, subtitle and both button
 * labels come from the model, and the subtitle view is shown only while the model reports
 * dismissed. Setters and model notifications record bits in dirtyFlags and request a rebind;
 * executeBindings takes a snapshot of the bits and refreshes only what they cover. Button clicks
 * go through PositionClickListener into onItemClick, which hands the stored Dialog, the view and a
 * button code to the model's onDialogButton.
 */
package com.mibelor.vphone.main.databinding;

import android.app.Dialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.main.click.PositionClickListener;
import com.mibelor.vphone.viewmodel.DialogViewModel;

public class DialogUpdateBinding extends DialogMessageBinding implements PositionClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final TextView contentView;
    @NonNull
    private final Button cancelButton;
    @NonNull
    private final Button confirmButton;
    private final android.view.View.OnClickListener confirmListener;
    private final android.view.View.OnClickListener cancelListener;

    // values
    private long dirtyFlags = -1L;

    public DialogUpdateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: root 0, title 1, content 2, subtitle view 3, cancel 4 and confirm 5. There is
        // no id map, so every view is found by its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private DialogUpdateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used to observe the item model.
        super(bindingComponent, root, 1
                , (TextView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.contentView = (TextView) bindings[2];
        this.contentView.setTag(null);
        this.cancelButton = (Button) bindings[4];
        this.cancelButton.setTag(null);
        this.confirmButton = (Button) bindings[5];
        this.confirmButton.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        // listeners
        this.confirmListener = new PositionClickListener(this, 2);
        this.cancelListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is in both masks executeBindings tests, so this plain assignment still refreshes
            // every view and attaches the click listeners.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.dialog == variableId) {
            setDialog((Dialog) variable);
        } else if (BindingVariables.model == variableId) {
            // The model id stores the DialogViewModel via setItem; any unknown id returns false.
            setItem((DialogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.dialog);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable DialogViewModel item) {
        // Observes the new item as local field 0, replacing any earlier registration, so its
        // notifications reach onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChanged((DialogViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(DialogViewModel object, int fieldId) {
        // Only a change of all properties is handled. A single-property notification returns false
        // and triggers no rebind, so the model must announce changes as all for these views to
        // update.
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so changes that arrive during this bind
        // set new bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int itemSubtitleVISIBLEGONE = 0;
        String itemCancelText = null;
        String itemTitle = null;
        String itemConfirmText = null;
        String itemSubtitle = null;
        Dialog dialog = this.dialog;
        boolean itemDismissed = false;
        String itemMessage = null;
        com.mibelor.vphone.viewmodel.DialogViewModel item = this.item;

        // Mask 0x5 means the item was replaced or a full refresh is due. A dialog-only change
        // (0x2) re-reads nothing, because the dialog is used only at click time.
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null item every text stays null and the subtitle view is hidden.
            if (item != null) {
                // read item.cancelText
                itemCancelText = item.getCancelText();
                // read item.title
                itemTitle = item.getTitle();
                // read item.confirmText
                itemConfirmText = item.getConfirmText();
                // read item.subtitle
                itemSubtitle = item.getSubtitle();
                // read item.message
                itemMessage = item.getMessage();
                // read item.dismissed
                itemDismissed = item.isDismissed();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemDismissed) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Example: isDismissed() true makes messageView VISIBLE, and false makes it GONE.
            itemSubtitleVISIBLEGONE = itemDismissed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The item's message goes into contentView, while its subtitle goes into messageView.
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            TextViewBindingAdapter.setText(this.contentView, itemMessage);
            TextViewBindingAdapter.setText(this.cancelButton, itemCancelText);
            TextViewBindingAdapter.setText(this.confirmButton, itemConfirmText);
            TextViewBindingAdapter.setText(this.messageView, itemSubtitle);
            this.messageView.setVisibility(itemSubtitleVISIBLEGONE);
        }
        // Click listeners are attached only on a full refresh, which the constructor schedules.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cancelButton.setOnClickListener(cancelListener);
            this.confirmButton.setOnClickListener(confirmListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, android.view.View view) {
        // Fields are copied into locals at click time, so the latest dialog and item are passed.
        switch (position) {
            case 1: {
                Dialog dialog = this.dialog;
                com.mibelor.vphone.viewmodel.DialogViewModel item = this.item;

                boolean itemJavaLangObjectNull = false;


                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {


                    // Cancel sends -2 and confirm sends -1; nothing happens while no item is set.
                    item.onDialogButton(dialog, view, -2);
                }
                break;
            }
            case 2: {
                Dialog dialog = this.dialog;
                com.mibelor.vphone.viewmodel.DialogViewModel item = this.item;

                boolean itemJavaLangObjectNull = false;


                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {


                    item.onDialogButton(dialog, view, -1);
                }
                break;
            }
        }
    }
}
