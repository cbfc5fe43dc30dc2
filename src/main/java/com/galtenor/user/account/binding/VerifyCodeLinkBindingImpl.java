/*
 * Binds a code-login layout: a root LinearLayout holding a submit button, link text, an included
 * login-account layout and a verify-code checker found by id. Setters and account field changes OR
 * bits into mDirtyFlags and request a rebind. executeBindings takes the bits, attaches two click
 * listeners once and passes the model to the include. Both listeners feed
 * _internalCallbackOnClick, which picks the handler method by listener id.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.user.account.AccountBR;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.login.LoginWithCodeFragment;

public class VerifyCodeLinkBindingImpl extends VerifyCodeBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: root 0, button 1, link text 2, include 3, and checker 4, located by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[]{"account_layout_login_account"},
                new int[]{3},
                new int[]{AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        // The checker is found by its view id, so its tag is not cleared in the constructor.
        sViewsWithIds.put(AccountResources.IdRes.vcc_checker, 4);
    }
    // views
    @NonNull
    private final LinearLayout container;
    /**
     * Kept here because VerifyCodeBinding has no field for the link view.
     */
    @NonNull
    private final TextView linkText;
    // include
    @NonNull
    private final AccountLoginBinding loginAccountBinding;

    // dirty bits: 1 account, 2 listener, 4 full rebind
    private long mDirtyFlags = -1;

    public VerifyCodeLinkBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private VerifyCodeLinkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] boundObjects) {
        super(bindingComponent, root, 1,
                (Button) boundObjects[1],
                (VerifyCodeChecker) boundObjects[4]);
        // Clears the lookup tag once the view sits in a field.
        submitButton.setTag(null);
        loginAccountBinding = (AccountLoginBinding) boundObjects[3];
        // Makes the include a child binding, which each pass finishes with executeBindingsOn.
        setContainedBinding(loginAccountBinding);
        container = (LinearLayout) boundObjects[0];
        container.setTag(null);
        linkText = (TextView) boundObjects[2];
        linkText.setTag(null);
        setRootTag(root);
        // listeners
        submitClickListener = new BindingClickListener(this, 1);
        // Id 1 sends submit clicks to onSubmit and id 2 sends link clicks to onSwitchToPassword;
        // both listeners must exist before the first pass attaches them.
        linkClickListener = new BindingClickListener(this, 2);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone satisfies both tests in executeBindings, masks 4 and 5.
            mDirtyFlags = 4L;
        }
        loginAccountBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the include counts here too.
        if (loginAccountBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false and leave the binding untouched.
        if (AccountBR.model == variableId) {
            setAccount((AccountInputModel) variable);
        } else if (AccountBR.listener == variableId) {
            setListener((LoginWithCodeFragment.LoginHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable AccountInputModel account) {
        // Shifts the slot-0 observer to the new model, so changes from the replaced model stop
        // arriving.
        updateRegistration(0, account);
        this.account = account;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(AccountBR.model);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable LoginWithCodeFragment.LoginHandler listener) {
        // Bit 2 appears in no mask that executeBindings tests; the handler is read from the field
        // on each click.
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(AccountBR.listener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the include shares the lifecycle owner.
        loginAccountBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAccountChanged((AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onAccountChanged(AccountInputModel Account, int fieldId) {
        // Only the account field marks the model dirty; other field ids return false.
        if (fieldId == AccountBR.account) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps bits set mid-pass for the next run.
            mDirtyFlags = 0;
        }
        AccountInputModel model = this.account;
        LoginWithCodeFragment.LoginHandler listener = this.listener;

        // Listeners are attached only on a full rebind, as they never change afterwards.
        if ((dirtyFlags & 4L) != 0) {
            this.submitButton.setOnClickListener(submitClickListener);
            this.linkText.setOnClickListener(linkClickListener);
        }
        if ((dirtyFlags & 5L)
                != 0) {
            // Mask 5 is bits 1 and 4. For example, a bare listener change gives 2 & 5 = 0 and
            // skips the include.
            this.loginAccountBinding.setAccountInput(model);
        }
        // Runs the include's own pending bindings after it has received the new model.
        executeBindingsOn(loginAccountBinding);
    }

    @NonNull
    private final View.OnClickListener submitClickListener;
    @NonNull
    private final View.OnClickListener linkClickListener;

    @Override
    public final void _internalCallbackOnClick(int nVar1, View view) {
        // Unknown ids hit default and do nothing; each case also does nothing when no listener is
        // set.
        switch (nVar1) {
            default:
                break;
            case 1:{
                // presenter
                LoginWithCodeFragment.LoginHandler listener = this.listener;
                boolean isListenerNotNull = listener != null;
                if (isListenerNotNull) {
                    listener.onSubmit();
                }
                break;
            }
            case 2:{
                // presenter
                LoginWithCodeFragment.LoginHandler listener = this.listener;
                boolean isListenerNotNull = listener != null;
                if (isListenerNotNull) {
                    listener.onSwitchToPassword();
                }
                break;
            }
        }
    }
}
