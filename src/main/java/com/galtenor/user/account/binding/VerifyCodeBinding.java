/*
 * Base type for a code-login binding holding the submit button and verify-code checker views, plus
 * the bindable login handler and account model. VerifyCodeLinkBindingImpl extends it with a link
 * text and an included account layout, and implements both setters.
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
import com.galtenor.user.account.ui.login.LoginWithCodeFragment;

public abstract class VerifyCodeBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final VerifyCodeChecker verifyCodeChecker;
    @Bindable
    protected LoginWithCodeFragment.LoginHandler listener;
    @Bindable
    protected AccountInputModel account;

    /**
     * localFieldCount sizes ViewDataBinding's observed-object slots; the views come in already
     * resolved.
     */
    protected VerifyCodeBinding(Object bindingComponent, View root, int localFieldCount,
                                Button submitButton, VerifyCodeChecker verifyCodeChecker) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.verifyCodeChecker = verifyCodeChecker;
    }
    public abstract void setListener(@Nullable LoginWithCodeFragment.LoginHandler listener);

    public abstract void setAccount(@Nullable AccountInputModel account);

    /**
     * Returns the field as last stored by setAccount.
     */
    public AccountInputModel getAccount() {
        return account;
    }
}
