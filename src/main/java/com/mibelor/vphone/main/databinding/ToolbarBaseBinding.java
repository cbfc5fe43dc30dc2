/*
 * Holds a page layout's toolbar, its title text and its content frame. The constructor stores each
 * view as passed after forwarding the root and local field count to ViewDataBinding.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {


    public final FrameLayout content;
    public final TextView title;
    public final Toolbar toolbar;


    protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout content
            , TextView title
            , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.title = title;
        this.toolbar = toolbar;
    }

}
