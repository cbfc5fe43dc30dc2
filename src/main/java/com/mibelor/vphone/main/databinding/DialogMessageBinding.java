/*
 * Declares the message view and the bindable Dialog and DialogViewModel fields of a dialog layout.
 * A subclass such as DialogUpdateBinding implements setDialog and setItem to store these values
 * and schedule a rebind; the constructor only stores the view.
 */
package com.mibelor.vphone.main.databinding;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.viewmodel.DialogViewModel;

public abstract class DialogMessageBinding extends ViewDataBinding {


    public final TextView messageView;
    // fields
    @Bindable
    protected Dialog dialog;
    @Bindable
    protected DialogViewModel item;

    protected DialogMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView messageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = messageView;
    }

    public abstract void setDialog(@Nullable Dialog dialog);

    public abstract void setItem(@Nullable DialogViewModel item);

}
