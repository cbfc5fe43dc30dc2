/*
 * Base binding for the login layout. It exposes the login button and a VerifyCodeChecker view, and
 * holds two bindable variables. One is the AccountInputModel shown in the included account row.
 * The other is the VerifyClickActions that receives login-button clicks in the subclass.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.bind.VerifyAccountFragment.VerifyClickActions;

public abstract class LoginLayoutBinding extends ViewDataBinding {

    protected LoginLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, Button loginButton, VerifyCodeChecker verifyCodeChecker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.verifyCodeChecker = verifyCodeChecker;
    }

    public AccountInputModel getAccountInput() {
        return accountInput;
    }

    public abstract void setAccountInput(AccountInputModel accountInput);

    public abstract void setLoginState(VerifyClickActions loginState);

    /**
     * Named loginState but typed as the verify screen's click actions. The subclass stores and
     * reports it under the verifyClickActions variable id.
     */
    @Bindable
    protected VerifyClickActions loginState;

    @Bindable
    protected AccountInputModel accountInput;

    public final Button loginButton;

    public final VerifyCodeChecker verifyCodeChecker;

}
