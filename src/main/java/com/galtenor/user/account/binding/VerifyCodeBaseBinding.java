/*
 * Abstract binding base for a verification-code layout. It exposes a submit button and a
 * VerifyCodeChecker view, and holds the bindable model and login handler that a subclass's bind
 * logic reads. Subclasses implement setModel and setPresenter to store the value and schedule a
 * rebind. getModel returns the last model stored, or null before any.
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
import com.galtenor.user.account.ui.login.VipLoginFragment.VipLoginHandler;

public abstract class VerifyCodeBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final VerifyCodeChecker verifyCodeChecker;
    @Bindable
    protected AccountInputModel model;
    @Bindable
    protected VipLoginHandler presenter;

    //region 生成代码
    protected VerifyCodeBaseBinding(Object bindingComponent, View root, int localFieldCount, Button submitButton, VerifyCodeChecker verifyCodeChecker) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.verifyCodeChecker = verifyCodeChecker;
    }

    public AccountInputModel getModel() {
        return this.model;
    }
    /**
     * Null is accepted for both setters.
     */
    public abstract void setModel(@Nullable AccountInputModel model);
    public abstract void setPresenter(@Nullable VipLoginHandler presenter);
    //end

}
