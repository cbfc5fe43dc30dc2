/*
 * Base binding for a push message row: it exposes the unread dot, content, time and title views
 * found at inflation and holds the bindable PushItem, which the implementing class turns into the
 * row's texts and dot visibility.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.spush.PushItem;

public abstract class PushItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView unreadDot;
    @NonNull
    public final TextView contentView;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final TextView titleView;
    @Bindable
    protected PushItem pushItem;

    /**
     * The views arrive already cast by the implementing class, which picks each one from its
     * bindings array by slot.
     */
    protected PushItemBinding(Object _bindingComponent, View _root,
                              int _localFieldCount, ImageView unreadDot, TextView contentView,
                              TextView timeView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.unreadDot = unreadDot;
        this.contentView = contentView;
        this.timeView = timeView;
        this.titleView = titleView;
    }

}
