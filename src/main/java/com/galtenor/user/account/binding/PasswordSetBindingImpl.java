/*
 * Attaches a single submit callback to a ResetNewPasswordFragment handler and passes an account
 * model into an included account layout, for a screen with two password inputs. Setters set bits
 * in mDirtyFlags and request a rebind. executeBindings takes and clears those bits and does only
 * the marked work. The included AccountLoginBinding gets the same invalidation, pending checks,
 * lifecycle owner and execution as this one.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PasswordSetBindingImpl extends PasswordSetBinding implements com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // mapBindings fills 5 slots: 0 is the root LinearLayout, 1 the submit button, 2 the
        // included account layout found under view 0, 3 the pi_pwd_one view and 4 the pi_pwd_two
        // view.
        sIncludes =
                new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(
                0, new String[]{"account_layout_login_account"},
                new int[]{2}, new int[]{com.galtenor.user.account.AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.galtenor.user.account.AccountResources.IdRes.pi_pwd_one, 3);
        sViewsWithIds.put(com.galtenor.user.account.AccountResources.IdRes.pi_pwd_two, 4);
    }
    // views
    private final com.galtenor.user.account.binding.AccountLoginBinding mboundView0;
    private final android.widget.LinearLayout mboundView00;
    // listeners
    private final android.view.View.OnClickListener mCallback18;

    /**
     * Only one BindingClickListener exists here, so sourceId is not checked. Every click goes to
     * onSubmitClick, or is dropped when no handler is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.galtenor.user.account.ui.password.ResetNewPasswordFragment.SubmitHandler handler = mHandler;
        boolean handlerJavaLangObjectNull = false;
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onSubmitClick();
        }
    }
    /**
     * 0x1 is the account, 0x2 the handler and 0x4 a full rebind. The -1 start value is overwritten
     * with 0x4 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public PasswordSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 reserves the observable slot that setAccount uses at index 0.
     */
    private PasswordSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (com.galtenor.user.account.controls.PasswordInput) bindings[3]
            , (com.galtenor.user.account.controls.PasswordInput) bindings[4]
            );
        this.submitButton.setTag(null);
        this.mboundView0 = (com.galtenor.user.account.binding.AccountLoginBinding) bindings[2];
        // Makes this binding the parent of the included one, so that binding's rebind requests are
        // handled here.
        setContainedBinding(this.mboundView0);
        this.mboundView00 = (android.widget.LinearLayout) bindings[0];
        this.mboundView00.setTag(null);
        setRootTag(root);
        // listeners
        mCallback18 = new com.galtenor.user.account.generated.callback.BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment discards pending 0x1 and 0x2 bits. 0x4 covers both branches of
                // executeBindings, so nothing is lost.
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
     * Returns true only for AccountBR.account and AccountBR.handler. A value of the wrong type
     * throws on the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.galtenor.user.account.AccountBR.account == variableId) {
            setAccount((com.galtenor.user.account.model.AccountInputModel) variable);
        }
        else if (com.galtenor.user.account.AccountBR.handler == variableId) {
            setHandler((com.galtenor.user.account.ui.password.ResetNewPasswordFragment.SubmitHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.galtenor.user.account.model.AccountInputModel Account) {
        // Moves the observer from the old account to the new one, so change events reach
        // onFieldChange as local field 0.
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.galtenor.user.account.AccountBR.account);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.galtenor.user.account.ui.password.ResetNewPasswordFragment.SubmitHandler Handler) {
        // Bit 0x2 is tested nowhere in executeBindings, because the click callback reads mHandler
        // itself.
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
        // Only _all counts as a change. Single-property notifications return false and do not mark
        // the binding dirty.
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
            // Reading and clearing in one locked step keeps any bits set by a concurrent setter
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.galtenor.user.account.model.AccountInputModel account = mAccount;
        com.galtenor.user.account.ui.password.ResetNewPasswordFragment.SubmitHandler handler = mHandler;

        // 0x4 comes only from invalidateAll, so the submit listener is attached on full rebinds.
        if ((dirtyFlags & 0x4L) != 0) {
            this.submitButton.setOnClickListener(mCallback18);
        }
        // Example: flags of 0x1 after setAccount give 0x1 & 0x5 = 0x1, so the account is pushed.
        // Flags of 0x2 after setHandler give 0, so it is not.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setAccountInput(account);
        }
        // Runs the included binding's pending work right after handing it the account.
        executeBindingsOn(mboundView0);
    }
}
