/*
 * Binds the login layout, which embeds the account row as an included AccountLoginBinding. The
 * AccountInputModel set here is observed locally and handed to the child during executeBindings.
 * executeBindingsOn then runs the child's own pass, so both update together. Login-button clicks
 * reach the VerifyClickActions stored as loginState. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each reach into the child too.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.user.account.AccountBR;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.bind.VerifyAccountFragment.VerifyClickActions;

public class LoginLayoutBindingImpl extends LoginLayoutBinding implements ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // One include, at root index 0: the account row lands in slot 2 of the bindings array as
        // its own binding. Slot 3 is the code checker, found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"account_layout_login_account"},
            new int[] {2},
            new int[] {AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AccountResources.IdRes.vcc_checker, 3);
    }
    /**
     * Bit 0x1 marks a new account model or an all-properties change, 0x2 a new loginState, and 0x4
     * a full rebind.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout loginLayout;
    @NonNull
    private final AccountLoginBinding accountBinding;

    public LoginLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LoginLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (Button) bindings[1]
            , (VerifyCodeChecker) bindings[3]
            );
        this.loginButton.setTag(null);
        this.accountBinding = (AccountLoginBinding) bindings[2];
        // Makes the child's rebind requests go through this binding, so the child updates within
        // the parent's pass.
        setContainedBinding(accountBinding);
        this.loginLayout = (LinearLayout) bindings[0];
        this.loginLayout.setTag(null);
        setRootTag(root);
        // listeners
        mVerifyClickActionsOnVerifyClickAndroidViewViewOnClickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating the child here makes its next pass refresh all of its views, not only what
        // the forwarded model touches.
        accountBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the included row still counts as pending for this layout.
        if (accountBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (AccountBR.accountInput == variableId) {
            setAccountInput((AccountInputModel) variable);
        }
        else if (AccountBR.verifyClickActions == variableId) {
            setLoginState((VerifyClickActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccountInput(@Nullable AccountInputModel AccountInput) {
        // Here the model is observed only for whole-object changes (see onAccountInputChanged).
        // Per-property updates, such as the account text, are left to the included binding once
        // the model is forwarded to it.
        updateRegistration(0, AccountInput);
        this.accountInput = AccountInput;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AccountBR.accountInput);
        super.requestRebind();
    }
    @Override
    public void setLoginState(@Nullable VerifyClickActions loginState) {
        this.loginState = loginState;
        synchronized(this) {
            // 0x2 is in no mask of executeBindings, because the click callback reads loginState
            // when the button is pressed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AccountBR.verifyClickActions);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the child observes under the same lifecycle.
        accountBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAccountInputChanged((AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onAccountInputChanged(AccountInputModel AccountInput, int fieldId) {
        if (fieldId == AccountBR._all) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountInputModel accountInput = this.accountInput;
        VerifyClickActions loginState = this.loginState;

        // Example: after setLoginState only, dirtyFlags is 0x2. Both 0x2 & 0x4 and 0x2 & 0x5 are
        // zero, so nothing here changes, but executeBindingsOn still runs for the child.
        if ((dirtyFlags & 0x4L) != 0) {
            this.loginButton.setOnClickListener(mVerifyClickActionsOnVerifyClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                accountBinding.setAccountInput(accountInput);
        }
        // Runs after the model is forwarded, so the child binds the new value in this same pass.
        executeBindingsOn(accountBinding);
    }
    // callback impls
    private final View.OnClickListener mVerifyClickActionsOnVerifyClickAndroidViewViewOnClickListener;
    /**
     * There is a single click source. A null loginState makes the click a no-op.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // loginState != null
    boolean loginStateJavaLangObjectNull = false;
    // loginState
    VerifyClickActions loginState = this.loginState;


    loginStateJavaLangObjectNull = (loginState) != (null);
    if (loginStateJavaLangObjectNull) {




        loginState.onVerifyClick();
    }
    }

}
