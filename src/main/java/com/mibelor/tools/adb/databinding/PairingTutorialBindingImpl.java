/*
 * Implements the tutorial binding by mapping the layout's views into an array and recomputing its
 * one expression, the notification-settings button's visibility, whenever a dirty flag is set. Bit
 * 1 marks a new notificationEnabled variable or a change inside the observed ObservableBoolean;
 * bit 2 marks a full invalidation. executeBindings clears all flags, then recomputes from the
 * current value.
 */
package com.mibelor.tools.adb.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import com.mibelor.tools.adb.BR;
import com.mibelor.tools.adb.R;

public class PairingTutorialBindingImpl extends PairingTutorialBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, which is why
     * mapBindings is given seven slots.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.paired_content, 1);
        viewIds.put(R.id.unpaired_content, 2);
        viewIds.put(R.id.warning_view, 3);
        viewIds.put(R.id.notification_settings_button, 4);
        viewIds.put(R.id.developer_button, 5);
        viewIds.put(R.id.retry_button, 6);
    }

    /**
     * Starts with every bit set, so a binding counts as pending even before the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1;

    public PairingTutorialBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 7, null, viewIds));
    }

    private PairingTutorialBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 1, (View) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4],
                (View) bindings[5], (View) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.notificationEnabled) {
            setNotificationEnabled((ObservableBoolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setNotificationEnabled(ObservableBoolean notificationEnabled) {
        // Registers local field 0 as an observer of the ObservableBoolean. Its later changes then
        // reach onFieldChange with id 0 and set bit 1.
        updateRegistration(0, notificationEnabled);
        this.notificationEnabled = notificationEnabled;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.notificationEnabled);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // A null variable counts as false and leaves the button visible. For example, a value of
        // true gives GONE.
        boolean enabled = notificationEnabled != null && notificationEnabled.get();
        notificationSettingsButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
