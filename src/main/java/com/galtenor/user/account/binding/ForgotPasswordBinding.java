/*
 * Base type for a reset-password screen binding. It exposes the submit button, password input and
 * hint text as final view references, and holds the bindable account model and reset handler that
 * a concrete subclass stores through the two abstract setters. The views are fixed once
 * constructed, while the model and handler may be replaced later.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.account.ResetPasswordFragment;

public abstract class ForgotPasswordBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final PasswordInput passwordInput;
    @NonNull
    public final TextView hintText;
    @Bindable
    protected AccountInputModel account;
    @Bindable
    protected ResetPasswordFragment.ResetHandler listener;

    /**
     * Subclasses pass in views they have already located; localFieldCount goes to ViewDataBinding
     * to size its slots for observed objects.
     */
    protected ForgotPasswordBinding(Object bindingComponent, View root, int localFieldCount,
                                    Button submitButton, PasswordInput passwordInput, TextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.passwordInput = passwordInput;
        this.hintText = hintText;
    }
    public abstract void setListener(@Nullable  ResetPasswordFragment.ResetHandler listener);

    public abstract void setAccount(@Nullable AccountInputModel account);

    public AccountInputModel getAccount() {
        return account;
    }
}
