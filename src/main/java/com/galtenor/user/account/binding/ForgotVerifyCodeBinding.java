/*
 * Base type for a forgot-password verify-code binding, exposing the submit button and verify-code
 * checker and holding the bindable account model and register handler. ForgotVerifyCodeBindingImpl
 * fills the view fields in its constructor and implements both setters so that each change marks
 * dirty bits and schedules a rebind.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.register.RegisterFragmentImpl;

public abstract class ForgotVerifyCodeBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final VerifyCodeChecker verifyCodeChecker;
    @Bindable
    protected AccountInputModel account;
    @Bindable
    protected RegisterFragmentImpl.RegisterHandler listener;

    protected ForgotVerifyCodeBinding(Object bindingComponent, View root,
                                      int localFieldCount, Button submitButton, VerifyCodeChecker verifyCodeChecker) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.verifyCodeChecker = verifyCodeChecker;
    }
    public abstract void setAccount(@Nullable AccountInputModel account);

    public abstract void setListener(@Nullable RegisterFragmentImpl.RegisterHandler listener);

    /**
     * Reads the field directly, so it returns whatever the last setAccount call stored.
     */
    public AccountInputModel getAccount() {
        return account;
    }
}
