/*
 * Abstract binding base for an account-entry layout that adds an agreement checkbox and a WeChat
 * login icon and label to the input field, clear icon and login button. Subclasses such as
 * WechatLoginInputBinding pass the resolved views to the constructor. They implement the two
 * setters, which store the value, mark it dirty and schedule a rebind. getModel returns whatever
 * the last setModel stored, or null before any call.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler;

public abstract class AgreementInputBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final ImageView clearIcon;
    @NonNull
    public final ImageView wxLoginIcon;
    @NonNull
    public final FrameLayout inputLayout;
    @NonNull
    public final AppCompatCheckBox agreementCheck;
    @NonNull
    public final TextView wxLoginText;
    @Bindable
    protected AccountInputModel model;
    @Bindable
    protected InputHandler presenter;

    //region 生成代码
    protected AgreementInputBaseBinding(Object bindingComponent, View root, int localFieldCount, Button loginButton, EditText inputEdit, ImageView clearIcon, ImageView wxLoginIcon, FrameLayout inputLayout, AppCompatCheckBox agreementCheck, TextView wxLoginText) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.inputEdit = inputEdit;
        this.clearIcon = clearIcon;
        this.wxLoginIcon = wxLoginIcon;
        this.inputLayout = inputLayout;
        this.agreementCheck = agreementCheck;
        this.wxLoginText = wxLoginText;
    }

    public AccountInputModel getModel() {
        return this.model;
    }
    /**
     * Null is accepted. In WechatLoginInputBinding a null model clears the text field and unchecks
     * the agreement box. It leaves the login button enabled, because isEmpty is then never read
     * and its result defaults to false.
     */
    public abstract void setModel(@Nullable AccountInputModel model);
    public abstract void setPresenter(@Nullable InputHandler presenter);
    //end

}
