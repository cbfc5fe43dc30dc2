/*
 * Abstract binding base for an account-entry layout. It holds a login button, a text field, a
 * clear icon and a frame layout, all resolved once from the layout and passed to the constructor.
 * It also holds the bindable model and input handler that a subclass's bind logic reads;
 * RegisterInputBinding is one such subclass.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler;

public abstract class AccountInputBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final ImageView clearIcon;
    @NonNull
    public final FrameLayout submitLayout;
    @Bindable
    protected AccountInputModel model;
    @Bindable
    protected InputHandler presenter;

    //region 生成代码
    protected AccountInputBaseBinding(Object bindingComponent, View root, int localFieldCount, Button loginButton, EditText inputEdit, ImageView clearIcon, FrameLayout submitLayout) {
        // localFieldCount is the number of observable slots the subclass registers;
        // RegisterInputBinding passes 1, used for the model.
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.inputEdit = inputEdit;
        this.clearIcon = clearIcon;
        this.submitLayout = submitLayout;
    }
    //end

}
