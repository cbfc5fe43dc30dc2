/*
 * Sets up a two-way binding between a settings layout and an IpConfigItem. The item's enabled flag
 * drives both checkboxes and the input field's visibility, and its value fills the input field.
 * Edits flow back through three inverse listeners, attached once on the full refresh: the text
 * goes to setValue and each checkbox state to setEnabled. Setters and property notifications mark
 * bits in dirtyFlags and request a rebind, and executeBindings refreshes only the views those bits
 * cover.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.module.innersetting.IpConfigItem;

public class InnerSettingsBinding extends InnerSettingsBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the views without binding expressions to slots 4 to 7, so mapBindings finds them by id
     * rather than by tag.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.tv_title, 4);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.rb_not_tip_again, 5);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.btn_later, 6);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.btn_confirm, 7);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Inverse listener for the input field: on each text change it copies the current text into
     * the item's value, and it is skipped while no item is set.
     */
    private InverseBindingListener inputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String value = TextViewBindingAdapter.getTextString(inputEdit);
            com.mibelor.vphone.module.innersetting.IpConfigItem model = settings;
            if (model != null) {
                model.setValue(value);
            }
        }
    };
    /**
     * Copies the remember checkbox state straight into enabled.
     */
    private InverseBindingListener rememberListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = rememberCheckBox.isChecked();
            IpConfigItem model = settings;
            if (model != null) {
                model.setEnabled(checked);
            }
        }
    };
    /**
     * Writes the inverse of the not-tip checkbox into enabled, so ticking it turns enabled off.
     * executeBindings mirrors this by checking the box when enabled is false.
     */
    private InverseBindingListener notTipListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = notTipCheckBox.isChecked();
            IpConfigItem model = settings;
            if (model != null) {
                model.setEnabled(!checked);
            }
        }
    };

    // values
    private long dirtyFlags = -1L;

    private InnerSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field. Slot order: 0 root, 1 notTipCheckBox, 2 rememberCheckBox, 3
        // inputEdit, 4 titleView, 5 hintView, 6 laterButton, 7 confirmButton.
        super(bindingComponent, root, 1
                , (Button) bindings[7]
                , (Button) bindings[6]
                , (AppCompatCheckBox) bindings[2]
                , (AppCompatEditText) bindings[3]
                , (TextView) bindings[5]
                , (AppCompatCheckBox) bindings[1]
                , (TextView) bindings[4]
        );
        // Only the tagged views (slots 0 to 3) have tags to clear; slots 4 to 7 were found by id.
        this.rememberCheckBox.setTag(null);
        this.inputEdit.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.notTipCheckBox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public InnerSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus seven views, four of which are located through viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in every mask executeBindings tests, so this plain assignment still
            // refreshes all views.
            dirtyFlags = 0x8L;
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
        // Only the model id is accepted, and it routes to setSettings.
        if (BindingVariables.model == variableId) {
            setSettings((com.mibelor.vphone.module.innersetting.IpConfigItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSettings(@Nullable com.mibelor.vphone.module.innersetting.IpConfigItem settings) {
        // Observes the new item as local field 0 in place of the previous one, so its property
        // changes come back through onFieldChange.
        updateRegistration(0, settings);
        this.settings = settings;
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
                return onSettingsChanged((IpConfigItem) object, fieldId);
        }
        return false;
    }

    private boolean onSettingsChanged(IpConfigItem object, int fieldId) {
        // Besides all, the enabled and value properties set their own bits. This lets
        // executeBindings refresh just the checkboxes and visibility (0x2) or just the text (0x4).
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BindingVariables._enabled) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BindingVariables.value) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a change that arrives while binding
        // sets fresh bits and is bound on the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean settingsEnabled = false;
        String settingsValue = null;
        com.mibelor.vphone.module.innersetting.IpConfigItem settings = this.settings;
        int settingsEnabledVISIBLEGONE = 0;
        boolean settingsEnabledNotTipAgainCalculatedFromSettingsEnabled = false;


        // 0xf covers any change at all. Inside, value and enabled are read under separate masks,
        // so a change to one does not re-read the other.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8: the value is re-read on item replacement, value change or full
            // refresh; an enabled-only change skips it.
            if ((dirtyFlags & 0xdL) != 0) {

                if (settings != null) {
                    // read settings.value
                    settingsValue = settings.getValue();
                }
            }


            // 0xb is 0x1|0x2|0x8. Example: enabled true makes remember checked and not clickable,
            // not-tip unchecked and clickable, and the input VISIBLE; false flips each of these
            // and makes the input GONE.
            if ((dirtyFlags & 0xbL) != 0) {

                // With a null item, enabled stays false and value stays null.
                if (settings != null) {
                    // read settings.enabled
                    settingsEnabled = settings.getEnabled();
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (settingsEnabled) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // read !settings.enabled
                settingsEnabledNotTipAgainCalculatedFromSettingsEnabled = !settingsEnabled;
                // read settings.enabled ? View.VISIBLE : View.GONE
                settingsEnabledVISIBLEGONE = ((settingsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.rememberCheckBox.setClickable(settingsEnabledNotTipAgainCalculatedFromSettingsEnabled);
            CompoundButtonBindingAdapter.setChecked(this.rememberCheckBox, settingsEnabled);
            this.inputEdit.setVisibility(settingsEnabledVISIBLEGONE);
            this.notTipCheckBox.setClickable(settingsEnabled);
            CompoundButtonBindingAdapter.setChecked(this.notTipCheckBox, settingsEnabledNotTipAgainCalculatedFromSettingsEnabled);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // All three inverse listeners are attached only on the full refresh. They persist
            // across later item changes and act on whichever item is current when they fire.
            CompoundButtonBindingAdapter.setListeners(this.rememberCheckBox, (CompoundButton.OnCheckedChangeListener) null, rememberListener);
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, inputWatcher);
            CompoundButtonBindingAdapter.setListeners(this.notTipCheckBox, (CompoundButton.OnCheckedChangeListener) null, notTipListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Mask 0xd matches the read above, so the text is pushed only when the value was
            // actually re-read.
            TextViewBindingAdapter.setText(this.inputEdit, settingsValue);
        }
    }
}
