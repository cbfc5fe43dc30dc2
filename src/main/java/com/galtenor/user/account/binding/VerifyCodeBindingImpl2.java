/*
 * Sends submit clicks to a ResetVerifyCodeFragment handler and feeds an account model into an
 * included account layout, for a screen with a code checker. Setters mark bits in mDirtyFlags and
 * request a rebind. executeBindings consumes those bits to decide what to apply. Invalidation,
 * pending checks, the lifecycle owner and execution are forwarded to the included
 * AccountLoginBinding.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VerifyCodeBindingImpl2 extends VerifyCodeBinding2 implements com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only 4 slots are used here: 0 is the root LinearLayout, 1 the submit button, 2 the
        // included account layout found under view 0, and 3 the vcc_checker view. The 4 passed to
        // mapBindings sizes that array.
        sIncludes =
                new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(
                0, new String[]{"account_layout_login_account"},
                new int[]{2}, new int[]{com.galtenor.user.account.AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.galtenor.user.account.AccountResources.IdRes.vcc_checker, 3);
    }
    // views
    private final com.galtenor.user.account.binding.AccountLoginBinding mboundView0;
    private final android.widget.LinearLayout mboundView00;
    // listeners
    private final android.view.View.OnClickListener mCallback13;

    /**
     * With one BindingClickListener, sourceId is ignored. Every click calls onVerifySubmit if a
     * handler is set, and does nothing otherwise.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.VerifyCodeHandler handler = mHandler;
        boolean handlerJavaLangObjectNull = false;
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onVerifySubmit();
        }
    }
    /**
     * 0x1 marks the account, 0x2 the handler and 0x4 a full rebind. The constructor's
     * invalidateAll replaces the all-bits -1 with 0x4.
     */
    private long mDirtyFlags = -1L;

    public VerifyCodeBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 reserves the observable slot that setAccount fills at index 0. The code checker comes
     * from slot 3.
     */
    private VerifyCodeBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (com.galtenor.user.account.controls.VerifyCodeChecker) bindings[3]
            );
        this.submitButton.setTag(null);
        this.mboundView0 = (com.galtenor.user.account.binding.AccountLoginBinding) bindings[2];
        // Registers the included binding as a child, so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.mboundView0);
        this.mboundView00 = (android.widget.LinearLayout) bindings[0];
        this.mboundView00.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.galtenor.user.account.generated.callback.BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting drops any pending 0x1 or 0x2 bit. 0x4 passes both tests in
                // executeBindings, so a full rebind still pushes the account.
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
     * Handles AccountBR.account and AccountBR.handler, and returns false for other ids without
     * touching state.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.galtenor.user.account.AccountBR.account == variableId) {
            setAccount((com.galtenor.user.account.model.AccountInputModel) variable);
        }
        else if (com.galtenor.user.account.AccountBR.handler == variableId) {
            setHandler((com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.VerifyCodeHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration(0, ...) swaps the observed object in slot 0 to this account, so its
     * events come back through onFieldChange.
     */
    @Override
    public void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account) {
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.galtenor.user.account.AccountBR.account);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, which executeBindings never tests. A new handler takes effect at the next
     * click, since the callback reads mHandler then.
     */
    @Override
    public void setHandler(@Nullable com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.VerifyCodeHandler Handler) {
        this.mHandler = Handler;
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.galtenor.user.account.model.AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(com.galtenor.user.account.model.AccountInputModel Account, int fieldId) {
        // Only the _all event marks the account dirty. Events for a single property return false.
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
            // Snapshot and clear happen under one lock, so bits set by a concurrent setter wait
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.galtenor.user.account.model.AccountInputModel account = mAccount;
        com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.VerifyCodeHandler handler = mHandler;

        // Example: a full rebind leaves the flags at 0x4, so the submit listener is attached.
        // Since 0x4 & 0x5 is nonzero, the account is pushed too.
        if ((dirtyFlags & 0x4L) != 0) {
            this.submitButton.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setAccountInput(account);
        }
        // Flushes the included binding's pending work now, after it has received the account.
        executeBindingsOn(mboundView0);
    }
}
