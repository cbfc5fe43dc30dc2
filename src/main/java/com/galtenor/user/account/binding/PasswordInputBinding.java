/*
 * Base binding for a password field. It exposes the password EditText, the eye and clear buttons
 * and their FrameLayout container. It also holds two bindable variables: a PasswordFieldModel with
 * the text and visibility state, and a PasswordInputListener for the button clicks. The concrete
 * subclass provides the views and implements both setters.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput.PasswordInputListener;
import com.galtenor.user.account.model.PasswordFieldModel;

public abstract class PasswordInputBinding extends ViewDataBinding {

    protected PasswordInputBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText passwordEdit, ImageView eyeButton, ImageView clearButton, FrameLayout passwordContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordEdit = passwordEdit;
        this.eyeButton = eyeButton;
        this.clearButton = clearButton;
        this.passwordContainer = passwordContainer;
    }

    public PasswordFieldModel getPasswordState() {
        return passwordState;
    }

    public abstract void setPasswordState(PasswordFieldModel passwordState);
    public abstract void setPasswordHandler(PasswordInputListener passwordHandler);

    /**
     * Receives the eye and clear clicks in the subclass, each call carrying the current
     * passwordState. When null, both buttons do nothing.
     */
    @Bindable
    protected PasswordInputListener passwordHandler;
    @Bindable
    protected PasswordFieldModel passwordState;

    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final FrameLayout passwordContainer;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final ImageView eyeButton;
}
