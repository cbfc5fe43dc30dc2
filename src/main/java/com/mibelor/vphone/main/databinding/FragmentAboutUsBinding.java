/*
 * Keeps five text views of a layout current with two inputs, an action handler and a group,
 * through a two-bit dirty mask. Each setter stores its value, sets its bit and asks for a rebind.
 * executeBindings later takes and clears the mask under the lock and redoes only the parts whose
 * bit was set: bit 1 reattaches the four click listeners, and bit 2 rewrites the group row's text.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmemex.xmaster.db.entity.QQGroup;
import com.ralmemex.xmaster.feedback.AboutFragment.AboutActions;

/**
 * Binding of fragment_about_us: version name (tapped for the device info), about text, the QQ
 * group row showing the group's number, privacy and agreement rows, each sent to AboutActions.
 */
public class FragmentAboutUsBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvAppVersionName;
    @NonNull
    public final TextView tvAboutUs;
    @NonNull
    public final TextView tvQqGroup;
    @NonNull
    public final TextView tvPrivacy;
    @NonNull
    public final TextView tvAgreement;

    @Nullable
    private AboutActions actions;
    @Nullable
    private QQGroup group;
    /**
     * Starts with every bit set, so a binding that has not yet run reports pending work; the
     * constructor then narrows it to the two bits that are used.
     */
    private long dirtyFlags = -1;

    public FragmentAboutUsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes no id map, so all six slots (the root plus five views) are filled from the
        // layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private FragmentAboutUsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        tvAppVersionName = (TextView) bindings[1];
        tvAboutUs = (TextView) bindings[2];
        tvQqGroup = (TextView) bindings[3];
        tvPrivacy = (TextView) bindings[4];
        tvAgreement = (TextView) bindings[5];
        // Clears the tags of slots 1 to 5 once the views are held, as was done for the root above.
        for (int i = 1; i < 6; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // Marks both bits so the first pass attaches the listeners and sets the group text.
        invalidateAll();
    }

    @Nullable
    public AboutActions getActions() {
        return actions;
    }

    /**
     * The field is written before the lock is taken; only the mask is guarded.
     */
    public void setActions(@Nullable AboutActions actions) {
        this.actions = actions;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public QQGroup getGroup() {
        return group;
    }

    public void setGroup(@Nullable QQGroup group) {
        this.group = group;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x3 covers the only two bits executeBindings reads.
            dirtyFlags = 0x3L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Inputs arrive only through setActions and setGroup; no variable id is accepted here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither input is registered as an observed field, so changes inside the group object do
        // not trigger a rebind; only setGroup does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Copying and clearing under one lock means a setter that runs while bindings execute
            // sets a new bit for the next pass instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Reads the handler once, and each lambda captures this copy, so a later setActions takes
        // effect only after its own rebind. With a null handler the four rows get no listener.
        final AboutActions handler = actions;
        if ((flags & 0x1L) != 0) {
            tvAppVersionName.setOnClickListener(handler == null ? null : v -> handler.onVersionTap());
            tvQqGroup.setOnClickListener(handler == null ? null : v -> handler.onJoinQqClick());
            tvPrivacy.setOnClickListener(handler == null ? null : v -> handler.onPrivacyClick());
            tvAgreement.setOnClickListener(handler == null ? null : v -> handler.onAgreementClick());
        }
        if ((flags & 0x2L) != 0) {
            // Example: setGroup(null) sets bit 2 only, so the next pass shows an empty row and
            // leaves the listeners as they were.
            tvQqGroup.setText(group == null ? "" : group.getContactQQ().getQq());
        }
    }
}
