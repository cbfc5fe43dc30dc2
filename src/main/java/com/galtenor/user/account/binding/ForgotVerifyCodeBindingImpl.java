/*
 * Binds a verify-code layout whose root LinearLayout holds a verify-code checker, a submit button
 * and an included login-account layout. Setters and model field changes OR bits into mDirtyFlags
 * and request a rebind. executeBindings later takes those bits, passes the model to the include
 * and passes the model's account string to the checker. Submit clicks come back through
 * _internalCallbackOnClick, which reads the handler at click time.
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
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.register.RegisterFragmentImpl;

public class ForgotVerifyCodeBindingImpl extends ForgotVerifyCodeBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots: root 0, checker 1, button 2, and the login-account include at 3, declared
        // under the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[]{"account_layout_login_account"},
                new int[]{3},
                new int[]{AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout container;
    // include
    @NonNull
    private final AccountLoginBinding loginAccountBinding;

    // dirty bits: 1 account, 2 listener, 4 account field change, 8 full rebind
    private long mDirtyFlags = -1;

    public ForgotVerifyCodeBindingImpl(@NonNull DataBindingComponent bindingComponent,
                                 @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ForgotVerifyCodeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                          @NonNull Object[] boundObjects) {
        super(bindingComponent, root, 1, (Button) boundObjects[2],
                (VerifyCodeChecker) boundObjects[1]);
        submitButton.setTag(null);
        loginAccountBinding = (AccountLoginBinding) boundObjects[3];
        // Makes the include a child of this binding; each pass here ends by running it through
        // executeBindingsOn.
        setContainedBinding(loginAccountBinding);
        container = (LinearLayout) boundObjects[0];
        container.setTag(null);
        verifyCodeChecker.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new BindingClickListener(this, 1);

        // Runs after clickListener is assigned because the first pass it schedules attaches that
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: bit 8 alone passes every test in executeBindings, as it lies
            // inside both 0xd and 9.
            mDirtyFlags = 8L;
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
        if (loginAccountBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (AccountBR.model == variableId) {
            setAccount((AccountInputModel) variable);
        } else if (AccountBR.registerListener == variableId) {
            setListener((RegisterFragmentImpl.RegisterHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable AccountInputModel account) {
        // Moves the observer in local slot 0 to the new model, so field changes of the old model
        // stop reaching onFieldChange.
        updateRegistration(0, account);
        this.account = account;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(AccountBR.model);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable RegisterFragmentImpl.RegisterHandler listener) {
        // Sets only bit 2, which no mask in executeBindings contains; the handler is read from the
        // field when a click arrives.
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(AccountBR.registerListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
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
        // An account change sets bit 1, which rebinds the include and re-reads the string. An
        // empty change sets bit 4, which only re-reads the string for the checker. Any other field
        // returns false and leaves the flags as they are.
        if (fieldId == AccountBR.account) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        else if (fieldId == AccountBR.empty) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means changes that land during the pass
            // set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelAccount = null;
        AccountInputModel model = this.account;
        RegisterFragmentImpl.RegisterHandler listener = this.listener;

        // 0xd covers bits 1, 4 and 8. A lone empty change gives 4 & 0xd = 4, so the string is read
        // again, while 4 & 9 = 0 skips the include. A null model leaves the string null.
        if ((dirtyFlags & 0xdL) != 0
                && model != null) {
            // read model.account
            modelAccount = model.getAccount();
        }
        if ((dirtyFlags & 8L) != 0) {
            this.submitButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 9L)
                != 0) {
            this.loginAccountBinding.setAccountInput(model);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.verifyCodeChecker.setPhoneNum(modelAccount);
        }
        executeBindingsOn(loginAccountBinding);
    }

    @NonNull
    private final View.OnClickListener clickListener;

    @Override
    public final void _internalCallbackOnClick(int nVar1, View view) {
        // presenter
        RegisterFragmentImpl.RegisterHandler presenter = this.listener;
        // nVar1 is not checked because only the submit button uses this handler; with no handler
        // set, the click does nothing.
        boolean pNotNull = presenter != null;
        if (pNotNull) {
            presenter.onSubmit();
        }
    }
}
