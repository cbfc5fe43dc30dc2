/*
 * Base binding for a settings row, holding the icon, title, arrow and root layout views found at
 * inflation plus a bindable QuickAppItemViewModel in settingItem; the row's root is a public
 * field, so callers can reach it directly.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.viewmodel.QuickAppItemViewModel;

public abstract class SettingItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView arrowView;
    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * Protected and bindable, so it is read by the implementing class; no setter is declared at
     * this level.
     */
    @Bindable
    protected QuickAppItemViewModel settingItem;

    protected SettingItemBinding(Object _bindingComponent, View _root,
                                 int _localFieldCount, ImageView iconView, TextView titleView,
                                 ImageView arrowView, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.arrowView = arrowView;
        this.rootLayout = rootLayout;
    }

}
