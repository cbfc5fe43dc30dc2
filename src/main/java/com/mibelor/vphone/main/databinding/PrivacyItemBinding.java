/*
 * Base binding for a privacy list row: it holds the title and toggle text views found at inflation
 * and the two bindable variables, the row's RecyclerHolder and its PrivacyItem, which the
 * implementing class reads in its bindings and its click handler.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.privacy.PrivacyItem;
import com.zero.support.recycler.RecyclerHolder;

public abstract class PrivacyItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView toggleView;
    @Bindable
    protected RecyclerHolder item;
    @Bindable
    protected PrivacyItem privacyItem;

    protected PrivacyItemBinding(Object _bindingComponent, View _root,
                                 int _localFieldCount, TextView titleView, TextView toggleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.toggleView = toggleView;
    }

}
