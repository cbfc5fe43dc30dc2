/*
 * Declares the typed views and bindable variables for a layout with a submit button and two
 * password inputs, bound to an account model and a ResetNewPasswordFragment submit handler. A
 * subclass passes the views into the constructor and implements both setters. getAccount returns
 * the field set by the last setAccount, and it is null before any call.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PasswordSetBinding extends ViewDataBinding {
    @Bindable
    protected com.galtenor.user.account.model.AccountInputModel mAccount;
    @Bindable
    protected com.galtenor.user.account.ui.password.ResetNewPasswordFragment.SubmitHandler mHandler;
    public final android.widget.Button submitButton;
    public final com.galtenor.user.account.controls.PasswordInput passwordInput;
    public final com.galtenor.user.account.controls.PasswordInput confirmPasswordInput;
    /**
     * The subclass passes 1 for _localFieldCount, reserving the one observable slot it uses for
     * the account.
     */
    protected PasswordSetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button submitButton
        , com.galtenor.user.account.controls.PasswordInput passwordInput
        , com.galtenor.user.account.controls.PasswordInput confirmPasswordInput
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.passwordInput = passwordInput;
        this.confirmPasswordInput = confirmPasswordInput;
    }
    public abstract void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account);
    @Nullable
    public com.galtenor.user.account.model.AccountInputModel getAccount() {
        return mAccount;
    }
    public abstract void setHandler(@Nullable com.galtenor.user.account.ui.password.ResetNewPasswordFragment.SubmitHandler Handler);
}
