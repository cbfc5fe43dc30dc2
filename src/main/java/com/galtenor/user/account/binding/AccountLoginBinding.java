/*
 * Base binding for the login-account row: its account TextView plus the bindable AccountInputModel
 * that the concrete subclass observes and shows.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.model.AccountInputModel;

public abstract class AccountLoginBinding extends ViewDataBinding {

    protected AccountLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView accountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountText = accountText;
    }

    public abstract void setAccountInput(AccountInputModel accountInput);

    /**
     * Set only through setAccountInput, which in the subclass also registers the model for change
     * events.
     */
    @Bindable
    protected AccountInputModel accountInput;

    @NonNull
    public final TextView accountText;
}
