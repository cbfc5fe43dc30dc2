/*
 * Declares the typed views and bindable variables for a layout with confirm and cancel buttons and
 * a password input, tied to an account model and a SetPasswordFragment handler. The subclass hands
 * the views in through the constructor and implements both setters. getAccount just returns what
 * the last setAccount stored, and it stays null until one has run.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PasswordButtonsBinding extends ViewDataBinding {
    @Bindable
    protected com.galtenor.user.account.model.AccountInputModel mAccount;
    @Bindable
    protected com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler mHandler;
    public final android.widget.Button confirmButton;
    public final android.widget.Button cancelButton;
    public final com.galtenor.user.account.controls.PasswordInput passwordInput;
    /**
     * The subclass passes 1 for _localFieldCount, which is the one observable slot it uses for the
     * account.
     */
    protected PasswordButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button confirmButton
        , android.widget.Button cancelButton
        , com.galtenor.user.account.controls.PasswordInput passwordInput
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.passwordInput = passwordInput;
    }
    public abstract void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account);
    @Nullable
    public com.galtenor.user.account.model.AccountInputModel getAccount() {
        return mAccount;
    }
    public abstract void setHandler(@Nullable com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler Handler);
}
