/*
 * Base type for a password-login binding with submit button, password input, hint text and forgot
 * text views, plus the bindable login handler and account model. PasswordFormBindingImpl extends
 * it, attaching the handler to the three clickable views and passing the model to an included
 * account layout.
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
import com.galtenor.user.account.ui.login.LoginWithPwdFragment;

public abstract class PasswordBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final PasswordInput passwordInput;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView forgotText;
    @Bindable
    protected LoginWithPwdFragment.LoginPwdHandler passwordListener;
    @Bindable
    protected AccountInputModel account;

    /**
     * Views arrive already resolved by the subclass; localFieldCount sizes the observed-object
     * slots in ViewDataBinding.
     */
    protected PasswordBinding(Object bindingComponent, View root, int localFieldCount,
                              Button submitButton, PasswordInput passwordInput, TextView hintText, TextView forgotText) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.passwordInput = passwordInput;
        this.hintText = hintText;
        this.forgotText = forgotText;
    }
    public abstract void setPasswordListener(@Nullable LoginWithPwdFragment.LoginPwdHandler passwordListener);

    public abstract void setAccount(@Nullable AccountInputModel account);

    /**
     * Returns the field as last stored by setAccount.
     */
    public AccountInputModel getAccount() {
        return account;
    }
}
