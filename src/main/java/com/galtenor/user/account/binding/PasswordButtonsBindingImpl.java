/*
 * Wires the confirm and cancel buttons to a SetPasswordFragment handler and feeds an account model
 * into an included account layout. Each setter sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and does only the work they mark. Clicks reach
 * _internalCallbackOnClick through two BindingClickListener instances. Invalidation, pending
 * checks, the lifecycle owner and execution are all passed on to the included AccountLoginBinding.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PasswordButtonsBindingImpl extends PasswordButtonsBinding implements com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // mapBindings fills a 5-slot array: slot 0 is the root LinearLayout, 1 and 2 are the
        // buttons, 3 is the included account layout found under view 0, and 4 is the view with id
        // pi_pwd.
        sIncludes =
                new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(
                0, new String[]{"account_layout_login_account"},
                new int[]{3}, new int[]{com.galtenor.user.account.AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.galtenor.user.account.AccountResources.IdRes.pi_pwd, 4);
    }
    // views
    private final com.galtenor.user.account.binding.AccountLoginBinding mboundView0;
    private final android.widget.LinearLayout mboundView00;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback16;

    /**
     * sourceId is the id given to each BindingClickListener in the constructor: 1 for the confirm
     * button and 2 for the cancel button. When no handler is set, a click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler handler = mHandler;
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onSubmitClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler handler = mHandler;
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onSkipClick();
                }
                break;
            }
        }
    }
    /**
     * Bit 0x1 marks the account, 0x2 the handler and 0x4 a full rebind. The -1 start value is
     * replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PasswordButtonsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PasswordButtonsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (com.galtenor.user.account.controls.PasswordInput) bindings[4]
            );
        this.confirmButton.setTag(null);
        this.cancelButton.setTag(null);
        this.mboundView0 = (com.galtenor.user.account.binding.AccountLoginBinding) bindings[3];
        // Makes this binding the parent of the included one, so rebind requests from the included
        // layout go through here.
        setContainedBinding(this.mboundView0);
        this.mboundView00 = (android.widget.LinearLayout) bindings[0];
        this.mboundView00.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.galtenor.user.account.generated.callback.BindingClickListener(this, 1);
        mCallback16 = new com.galtenor.user.account.generated.callback.BindingClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending 0x1 and 0x2 bits. That does no
                // harm, because 0x4 alone makes executeBindings attach the listeners and push the
                // account.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for ids it does not handle. This layout's handler comes in under
     * AccountBR.clickHandler rather than AccountBR.handler. A value of the wrong type fails the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.galtenor.user.account.AccountBR.account == variableId) {
            setAccount((com.galtenor.user.account.model.AccountInputModel) variable);
        }
        else if (com.galtenor.user.account.AccountBR.clickHandler == variableId) {
            setHandler((com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account) {
        // Moves the change observer from the previous account to this one in slot 0, so its events
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.galtenor.user.account.AccountBR.account);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // executeBindings never tests bit 0x2. A click reads mHandler at the moment it
            // happens, so a new handler needs no view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.galtenor.user.account.AccountBR.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.galtenor.user.account.model.AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(com.galtenor.user.account.model.AccountInputModel Account, int fieldId) {
        // Only a whole-object change (_all) marks the account dirty. A single-property
        // notification returns false and schedules nothing.
        if (fieldId == com.galtenor.user.account.AccountBR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means that a setter running during this
            // pass leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.galtenor.user.account.model.AccountInputModel account = mAccount;
        com.galtenor.user.account.ui.password.SetPasswordFragment.SetPasswordHandler handler = mHandler;

        // Example: after setAccount alone the flags are 0x1, so 0x1 & 0x4 is 0 and the listeners
        // stay as they are. Meanwhile 0x1 & 0x5 below is nonzero, so the account is pushed. After
        // setHandler alone, 0x2 fails both tests.
        if ((dirtyFlags & 0x4L) != 0) {
            this.confirmButton.setOnClickListener(mCallback15);
            this.cancelButton.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setAccountInput(account);
        }
        // Runs the included binding's pending work now, after it has received the account.
        executeBindingsOn(mboundView0);
    }
}
