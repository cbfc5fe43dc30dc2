/*
 * Binds a checkbox dialog layout to a ToggleViewModel. Setters and model notifications record what
 * changed as bits in dirtyFlags and request a rebind. executeBindings later copies model values
 * into the title, message, checkbox and buttons, as far as those bits require. Input flows the
 * other way as well: toggling the checkbox calls the model's setEnabled, and the two buttons
 * report through onItemClick to the model's onDialogButton together with the stored dialog. The
 * dialog is never shown in a view; it is only read at click time.
 */
package com.mibelor.vphone.main.databinding;

import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.mibelor.vphone.elf.ui.adapter.TextBindingAdapter;
import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.main.click.PositionClickListener;
import com.mibelor.vphone.ui.panel.ToggleViewModel;

public class DialogCheckBoxBinding extends DialogButtonsBinding implements PositionClickListener.Callback {

    /**
     * Both are null because the layout has no included sub-layouts and no id-only views, so
     * mapBindings finds all six views through their binding tags.
     */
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
    private final AppCompatCheckBox checkBox;
    @NonNull
    private final Button cancelButton;

    /**
     * Both listeners are built once in the constructor and attached in executeBindings only when
     * the full-refresh bit 0x8 is set.
     */
    private final android.view.View.OnClickListener cancelListener;
    private final android.view.View.OnClickListener confirmListener;

    // values
    private long dirtyFlags = -1L;

    /**
     * Inverse binding for the checkbox: it reads the current checked state and writes it into the
     * model's enabled flag, and does nothing while no model is set.
     */
    private InverseBindingListener checkListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isChecked = checkBox.isChecked();
            ToggleViewModel model = callback;
            if (model != null) {
                model.setEnabled(isChecked);
            }
        }
    };

    public DialogCheckBoxBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: root layout 0, title 1, message 2, checkbox 3, cancel 4 and confirm 5,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private DialogCheckBoxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used to observe the callback model registered in setCallback.
        super(bindingComponent, root, 1
                , (Button) bindings[5]
                , (TextView) bindings[2]
        );
        // Each captured view's binding tag is cleared, since mapBindings has already used it to
        // find the view.
        this.confirmButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.checkBox = (AppCompatCheckBox) bindings[3];
        this.checkBox.setTag(null);
        this.cancelButton = (Button) bindings[4];
        this.cancelButton.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        // listeners
        this.cancelListener = new PositionClickListener(this, 1);
        // Positions 1 and 2 are the values onItemClick handles as cancel and confirm, so these
        // numbers must stay in step with that switch.
        this.confirmListener = new PositionClickListener(this, 2);
        // Schedules the first bind, which refreshes every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of or-ing is enough, because 0x8 is part of every mask
            // executeBindings tests and so covers any earlier bits.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the full-refresh bit, means executeBindings still has work to do.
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
        // Returns false for ids this layout does not use, so the caller can tell the variable was
        // ignored; the model id is routed to setCallback.
        if (BindingVariables.dialog == variableId) {
            setDialog((DialogInterface) variable);
        } else if (BindingVariables.model == variableId) {
            setCallback((ToggleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDialog(@Nullable DialogInterface dialog) {
        this.dialog = dialog;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.dialog);
        super.requestRebind();
    }

    public void setCallback(@Nullable ToggleViewModel callback) {
        // Registers the new model as observed local field 0 and drops the previous registration,
        // so its property changes arrive in onFieldChange with id 0.
        updateRegistration(0, callback);
        this.callback = callback;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies under the model id, because setVariable maps that id to this setter.
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onCallbackChanged((ToggleViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onCallbackChanged(ToggleViewModel object, int fieldId) {
        // A change of all properties sets the model bit and refreshes every model-driven view. A
        // message change sets 0x4, which only reaches the checked state through the 0xd mask. Any
        // other property returns false and triggers no rebind.
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BindingVariables.message) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a setter that runs during this bind
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean callbackEnabled = false;
        int callbackHeight = 0;
        int callbackWidth = 0;
        boolean callbackCheckFlag = false;
        int callbackLevel = 0;
        int callbackCheckFlagVISIBLEGONE = 0;
        int callbackPosType = 0;

        com.mibelor.vphone.ui.panel.ToggleViewModel callback = this.callback;
        android.content.DialogInterface dialog = this.dialog;

        // Mask 0xd is 0x1|0x4|0x8: model replaced, message changed or full refresh. A dialog-only
        // change (0x2) skips every model read here.
        if ((dirtyFlags & 0xdL) != 0) {


            // Mask 0x9 covers only model replacement and full refresh, so a message-only change
            // (0x4) leaves dimensions, position, level and visibility unread and their views
            // untouched.
            if ((dirtyFlags & 0x9L) != 0) {

                    // With a null model the locals keep 0 and false, so the checkbox ends up GONE.
                    if (callback != null) {
                        // read callback.height
                        callbackHeight = callback.getHeight();
                        // read callback.width
                        callbackWidth = callback.getWidth();
                        // read callback.position
                        callbackPosType = callback.getPosition();
                        // read callback.level
                        callbackLevel = callback.getLevel();
                        // read callback.isChecked()
                        callbackCheckFlag = callback.isChecked();
                    }
                if((dirtyFlags & 0x9L) != 0) {
                    if(callbackCheckFlag) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // Example: isChecked() true gives VISIBLE; false, or no model at all, gives
                    // GONE.
                    callbackCheckFlagVISIBLEGONE = callbackCheckFlag? android.view.View.VISIBLE : android.view.View.GONE;
            }


                // isEnabled is read for any bit in 0xd, so a message-only change still refreshes
                // the checked state.
                if (callback != null) {
                    // read callback.isEnabled()
                    callbackEnabled = callback.isEnabled();
                }
        }
        // Listeners are attached only on a full refresh, which the constructor triggers, so they
        // stay in place across later model changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.confirmButton.setOnClickListener(confirmListener);
            // Registers checkListener as the inverse listener with no extra change listener, so
            // each toggle writes back into the model.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener)null, checkListener);
            this.cancelButton.setOnClickListener(cancelListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The model's level, height, position and width are passed, each through
            // setTextIfNonZero, as the values for the confirm label, title, checkbox label and
            // message respectively.
            TextBindingAdapter.setTextIfNonZero(this.confirmButton, callbackLevel);
            TextBindingAdapter.setTextIfNonZero(this.titleView, callbackHeight);
            TextBindingAdapter.setTextIfNonZero(this.checkBox, callbackPosType);
            this.checkBox.setVisibility(callbackCheckFlagVISIBLEGONE);
            TextBindingAdapter.setTextIfNonZero(this.messageView, callbackWidth);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The checked state comes from the model's isEnabled, not from isChecked; isChecked
            // only decides visibility above.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, callbackEnabled);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, android.view.View view) {
        // Called by the two PositionClickListener instances, with 1 for cancel and 2 for confirm.
        // Fields are copied into locals at click time, so the latest dialog and model are used.
        switch(position) {
            case 1: {
                android.content.DialogInterface dialog = this.dialog;
                com.mibelor.vphone.ui.panel.ToggleViewModel callback = this.callback;

                boolean callbackJavaLangObjectNull = false;



                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    // Cancel passes -2 with the clicked view, so the model tells the buttons apart
                    // by that code. With no model the click is dropped.
                    callback.onDialogButton(dialog, view, -2);
                }
                break;
            }
            case 2: {
                android.content.DialogInterface dialog = this.dialog;
                com.mibelor.vphone.ui.panel.ToggleViewModel callback = this.callback;

                boolean callbackJavaLangObjectNull = false;



                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    // Confirm passes -1, the counterpart of the -2 sent by cancel.
                    callback.onDialogButton(dialog, view, -1);
                }
                break;
            }
        }
    }
}
