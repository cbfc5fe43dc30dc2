/*
 * Builds the concrete binding for the user-data layout and keeps one dirty bit that says the views
 * need rewriting. The constructor maps the view ids, clears the root's layout tag, tags the root
 * with this binding and marks everything dirty. setUser or setVariable then stores a user, sets
 * the bit and asks for a rebind, and executeBindings clears the bit and copies nickname and phone
 * into the two text views. Fields inside UserInfo are not observed, so the views change only when
 * a user object is set again.
 */
package com.ralmemex.xmaster;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.common.UserInfo;

public class ActivityUserDataDownloadBindingImpl extends ActivityUserDataDownloadBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for the
     * root.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.tv_user_name, 1);
        viewIds.put(R.id.tv_user_phone, 2);
        viewIds.put(R.id.tv_file_path, 3);
        viewIds.put(R.id.btn_download, 4);
    }

    /**
     * Starts with all bits set, so the binding counts as pending until invalidateAll in the
     * constructor sets the flags to exactly 1.
     */
    private long dirtyFlags = -1;

    public ActivityUserDataDownloadBindingImpl(DataBindingComponent component, View root) {
        // Asks for 5 slots: the root at index 0 and the four mapped views at 1 to 4, matching the
        // viewIds table.
        this(component, root, mapBindings(component, root, 5, null, viewIds));
    }

    private ActivityUserDataDownloadBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // No observable fields are registered, so the local field count passed up is 0.
        super(component, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (Button) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so the first frame shows empty text until
        // a user is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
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
        // Only the user variable is accepted; any other id returns false, so the caller knows this
        // layout does not use it.
        if (variableId == BR.user) {
            setUser((UserInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setUser(UserInfo user) {
        this.user = user;
        synchronized (this) {
            // Sets the bit under the lock before asking for a rebind, so the pending write sees
            // the flag even when setUser runs on another thread.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.user);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields are registered, so no field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag before the views are written, so a setUser that arrives during the
            // writes sets it again and gets its own rebind.
            dirtyFlags = 0;
        }
        // A null user clears both text views instead of failing; only the name and phone views are
        // written here.
        tvUserName.setText(user == null ? null : user.getNickname());
        tvUserPhone.setText(user == null ? null : user.getPhoneNumber());
    }
}
