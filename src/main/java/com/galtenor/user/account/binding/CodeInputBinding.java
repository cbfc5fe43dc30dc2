/*
 * Base binding for a verification-code input. It exposes the send button, the code EditText, the
 * clear button and their container, plus two bindable variables: a ClickActions handler and an
 * AccountInputModel. The concrete subclass supplies the views through the constructor and
 * implements the two setters. getAccountInput returns the last value stored, which is null before
 * any set.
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
import com.galtenor.user.account.ui.bind.BindAccountFragment.ClickActions;

public abstract class CodeInputBinding extends ViewDataBinding {

    protected CodeInputBinding(Object _bindingComponent, View _root, int _localFieldCount, Button sendButton, EditText codeEdit, ImageView clearButton, FrameLayout codeContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sendButton = sendButton;
        this.codeEdit = codeEdit;
        this.clearButton = clearButton;
        this.codeContainer = codeContainer;
    }

    public AccountInputModel getAccountInput() {
        return accountInput;
    }

    public abstract void setAccountInput(AccountInputModel accountInput);
    public abstract void setCodeHandler(ClickActions codeHandler);

    /**
     * Holds the click actions from the bind-account screen. It stays null until setCodeHandler is
     * called.
     */
    @Bindable
    protected ClickActions codeHandler;
    @Bindable
    protected AccountInputModel accountInput;

    @NonNull
    public final Button sendButton;
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final FrameLayout codeContainer;
    @NonNull
    public final EditText codeEdit;
}
