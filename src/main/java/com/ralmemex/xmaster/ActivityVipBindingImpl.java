/*
 * Builds the concrete binding for the VIP layout. It watches the view model's name and state
 * observables in two local slots, so a change to either, or a new view model, sets the single
 * dirty bit and requests a rebind. executeBindings then clears the bit and copies both current
 * values into the text views.
 */
package com.ralmemex.xmaster;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;
import com.mibelor.vphone.vip.VipViewModel;

public class ActivityVipBindingImpl extends ActivityVipBinding {
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.tv_vip_name, 1);
        viewIds.put(R.id.tv_vip_state, 2);
    }

    /**
     * Every bit is set until invalidateAll in the constructor sets the flags to exactly 1.
     */
    private long dirtyFlags = -1;

    public ActivityVipBindingImpl(DataBindingComponent component, View root) {
        // Asks for 3 slots: the root at 0, then the name and state views at 1 and 2.
        this(component, root, mapBindings(component, root, 3, null, viewIds));
    }

    private ActivityVipBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Passes 2 as the local field count, one slot each for the name and state observables
        // registered in setViewModel.
        super(component, root, 2, (TextView) bindings[1], (TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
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
        if (variableId == BR.viewModel) {
            setViewModel((VipViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(VipViewModel viewModel) {
        this.viewModel = viewModel;
        // Slot 0 follows name and slot 1 follows state; passing null drops the old listener, so an
        // earlier view model stops causing rebinds.
        updateRegistration(0, viewModel == null ? null : viewModel.name);
        updateRegistration(1, viewModel == null ? null : viewModel.state);
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change in either slot marks the whole binding dirty, because one bit covers both
        // views.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Returning true tells the base the change matters, so it schedules executeBindings.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Reads the current values with get(), so both views show whatever the observables hold
        // when the rebind runs.
        tvVipName.setText(viewModel == null ? null : viewModel.name.get());
        tvVipState.setText(viewModel == null ? null : viewModel.state.get());
    }
}
