/*
 * Holds the confirm button and message view of a dialog layout, plus the bindable ToggleViewModel
 * and DialogInterface that a subclass fills in through its setters. The constructor forwards the
 * root and local field count to ViewDataBinding and stores the two views as passed.
 */
package com.mibelor.vphone.main.databinding;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.ui.panel.ToggleViewModel;

public abstract class DialogButtonsBinding extends ViewDataBinding {


    // fields
    @Bindable
    protected ToggleViewModel callback;
    @Bindable
    protected DialogInterface dialog;

    public final Button confirmButton;
    public final TextView messageView;


    protected DialogButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button confirmButton
            , TextView messageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.messageView = messageView;
    }

}
