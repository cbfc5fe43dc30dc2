/*
 * Declares the data-binding class for the VIP layout. It holds the name and state text views and
 * the bound VipViewModel, and leaves setViewModel and the writing of the views to a subclass.
 */
package com.ralmemex.xmaster;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.vip.VipViewModel;

/**
 * Binding of activity_vip: the user's name and membership state.
 */
public abstract class ActivityVipBinding extends ViewDataBinding {
    public final TextView tvVipName;
    public final TextView tvVipState;

    @Bindable
    protected VipViewModel viewModel;

    protected ActivityVipBinding(Object component, View root, int localFieldCount, TextView tvVipName, TextView tvVipState) {
        super(component, root, localFieldCount);
        this.tvVipName = tvVipName;
        this.tvVipState = tvVipState;
    }

    public abstract void setViewModel(VipViewModel viewModel);
}
