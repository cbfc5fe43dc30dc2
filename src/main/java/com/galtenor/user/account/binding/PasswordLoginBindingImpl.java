/*
 * Binds a layout with a hint text, a submit button and a password input to a ResetPasswordFragment
 * handler and an account model, and passes the account on to an included account layout. It
 * extends ForgotPasswordBinding and stores its variables in the inherited account and listener
 * fields. Setters mark bits in mDirtyFlags and request a rebind, and executeBindings applies only
 * the marked work. Clicks come back through BindingClickListener into _internalCallbackOnClick.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PasswordLoginBindingImpl extends ForgotPasswordBinding implements com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 5-slot array from mapBindings holds the root LinearLayout at 0, the hint TextView at
        // 1, the submit Button at 2, the included account layout (found under view 0) at 3 and the
        // pi_pwd view at 4.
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
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback22;

    /**
     * A click with no listener set does nothing. The listener is read into a local once, so it
     * cannot change between the null check and the call.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // These ids match the BindingClickListener instances built in the constructor: 1 for
        // hintText and 2 for submitButton.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                com.galtenor.user.account.ui.account.ResetPasswordFragment.ResetHandler listener = this.listener;
                boolean listenerJavaLangObjectNull = false;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onBackToLogin();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.galtenor.user.account.ui.account.ResetPasswordFragment.ResetHandler listener = this.listener;
                boolean listenerJavaLangObjectNull = false;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onSubmit();
                }
                break;
            }
        }
    }
    /**
     * The bits are 0x1 for the account, 0x2 for the listener and 0x4 for a full rebind. Starting
     * at -1 sets every bit, but the constructor's invalidateAll replaces that with 0x4.
     */
    private long mDirtyFlags = -1L;

    public PasswordLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed up reserves the single observable slot that setAccount fills at index 0.
     */
    private PasswordLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (com.galtenor.user.account.controls.PasswordInput) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.submitButton.setTag(null);
        this.mboundView0 = (com.galtenor.user.account.binding.AccountLoginBinding) bindings[3];
        // Registers the included binding as a child, so its rebind requests run through this
        // binding.
        setContainedBinding(this.mboundView0);
        this.mboundView00 = (android.widget.LinearLayout) bindings[0];
        this.mboundView00.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new com.galtenor.user.account.generated.callback.BindingClickListener(this, 1);
        mCallback22 = new com.galtenor.user.account.generated.callback.BindingClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting the flags discards pending 0x1 and 0x2 bits. 0x4 still passes both
                // tests in executeBindings (0x4 & 0x5 is 0x4), so the account is pushed again
                // anyway.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when this binding has any dirty bit or the included binding still has
     * work waiting.
     */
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
     * The listener arrives under AccountBR.handler and is routed to setListener. Ids other than
     * account and handler return false and change nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.galtenor.user.account.AccountBR.account == variableId) {
            setAccount((com.galtenor.user.account.model.AccountInputModel) variable);
        }
        else if (com.galtenor.user.account.AccountBR.handler == variableId) {
            setListener((com.galtenor.user.account.ui.account.ResetPasswordFragment.ResetHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account) {
        // Switches observation in slot 0 to the new account, which stops events from the previous
        // one.
        updateRegistration(0, Account);
        this.account = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.galtenor.user.account.AccountBR.account);
        super.requestRebind();
    }
    /**
     * Only stores the listener and marks 0x2. The buttons pick it up on their next click, because
     * the callback reads the field at that point.
     */
    @Override
    public void setListener(@Nullable com.galtenor.user.account.ui.account.ResetPasswordFragment.ResetHandler Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.galtenor.user.account.AccountBR.handler);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the account registered in setAccount, and any other id is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.galtenor.user.account.model.AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(com.galtenor.user.account.model.AccountInputModel Account, int fieldId) {
        // A change event for one specific property returns false and leaves the flags untouched.
        // Only _all marks 0x1.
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
        // Bits set by a setter while this pass runs are kept, because the clear happens only
        // inside this locked read.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.galtenor.user.account.model.AccountInputModel account = this.account;
        com.galtenor.user.account.ui.account.ResetPasswordFragment.ResetHandler listener = this.listener;

        // Example: right after construction the flags are 0x4, so both listeners are attached here
        // and the account test below also passes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.submitButton.setOnClickListener(mCallback22);
            this.hintText.setOnClickListener(mCallback21);
        }
        // 0x5 is the account bit 0x1 plus the full-rebind bit 0x4. Bit 0x2 is never tested because
        // clicks read this.listener directly.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setAccountInput(account);
        }
        // Flushes the included binding right away so it reflects the account just passed in.
        executeBindingsOn(mboundView0);
    }
}
