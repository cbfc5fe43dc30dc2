/*
 * Declares the typed views and bindable variables for a layout with a submit button and a code
 * checker, bound to an account model and a ResetVerifyCodeFragment handler. A subclass supplies
 * the views and implements both setters. getAccount returns what the last setAccount stored.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class VerifyCodeBinding2 extends ViewDataBinding {
    @Bindable
    protected com.galtenor.user.account.model.AccountInputModel mAccount;
    @Bindable
    protected com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.VerifyCodeHandler mHandler;
    public final android.widget.Button submitButton;
    public final com.galtenor.user.account.controls.VerifyCodeChecker codeChecker;
    /**
     * The subclass passes 1 for _localFieldCount, the single observable slot used for the account.
     */
    protected VerifyCodeBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button submitButton
        , com.galtenor.user.account.controls.VerifyCodeChecker codeChecker
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.codeChecker = codeChecker;
    }
    public abstract void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account);
    @Nullable
    public com.galtenor.user.account.model.AccountInputModel getAccount() {
        return mAccount;
    }
    public abstract void setHandler(@Nullable com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.VerifyCodeHandler Handler);
}
