/*
 * Binds a password-login layout: a root LinearLayout with hint text, a submit button, forgot text,
 * a password input and an included login-account layout. Setters and account field changes OR bits
 * into mDirtyFlags and request a rebind. executeBindings takes the bits, attaches the click
 * listeners once and passes the model to the include. All three click listeners feed
 * _internalCallbackOnClick, which switches on the id each BindingClickListener was built with and
 * calls the handler.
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
import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.login.LoginWithPwdFragment;

public class PasswordFormBindingImpl extends PasswordBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots: root 0, hint text 1, button 2, forgot text 3, include 4, password input 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[]{"account_layout_login_account"},
                new int[]{4},
                new int[]{AccountResources.LayoutIds.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        // The password input is located by its view id and stored in slot 5; unlike the other
        // views, its tag is not cleared in the constructor.
        sViewsWithIds.put(AccountResources.IdRes.pi_pwd, 5);
    }
    // views
    @NonNull
    private final LinearLayout container;
    // include
    @NonNull
    private final AccountLoginBinding loginAccountBinding;

    // dirty bits: 1 account, 2 password listener, 4 full rebind
    private long mDirtyFlags = -1;

    public PasswordFormBindingImpl(@NonNull DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PasswordFormBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                          @NonNull Object[] boundObjects) {
        super(bindingComponent, root, 1
                , (Button) boundObjects[2],
                (PasswordInput) boundObjects[5],
                (TextView) boundObjects[1],
                (TextView) boundObjects[3]);
        // Clears the lookup tag once the view is held in a field.
        submitButton.setTag(null);
        loginAccountBinding = (AccountLoginBinding) boundObjects[4];
        // The include becomes a child binding, run at the end of each pass through
        // executeBindingsOn.
        setContainedBinding(loginAccountBinding);
        container = (LinearLayout) boundObjects[0];
        container.setTag(null);
        hintText.setTag(null);
        forgotText.setTag(null);
        setRootTag(root);
        // listeners
        submitClickListener = new BindingClickListener(this, 1);
        hintClickListener = new BindingClickListener(this, 2);
        // Ids 1 to 3 pick the branch in _internalCallbackOnClick; all three listeners must exist
        // before invalidateAll schedules the first pass that attaches them.
        forgotClickListener = new BindingClickListener(this, 3);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone satisfies both tests in executeBindings, since mask 5 includes it.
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
        // A pending pass in the include also counts, because this binding drives it.
        if (loginAccountBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id changes nothing and returns false, so the caller knows the value was not
        // taken.
        if (AccountBR.model == variableId) {
            setAccount((AccountInputModel) variable);
        } else if (AccountBR.presenter == variableId) {
            setPasswordListener((LoginWithPwdFragment.LoginPwdHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable AccountInputModel account) {
        // Moves the observer in slot 0 to the new model so that only its changes reach
        // onFieldChange.
        updateRegistration(0, account);
        this.account = account;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(AccountBR.model);
        super.requestRebind();
    }

    @Override
    public void setPasswordListener(@Nullable LoginWithPwdFragment.LoginPwdHandler passwordListener) {
        // Bit 2 is in no mask that executeBindings tests, so no view changes; the callbacks read
        // this field at click time.
        this.passwordListener = passwordListener;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(AccountBR.presenter);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the include uses the same lifecycle owner.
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
        // Only the account field is tracked here; other fields of the model return false and set
        // no bit.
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
            // Flags are read and reset together under the lock, so changes arriving mid-pass are
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountInputModel model = this.account;
        LoginWithPwdFragment.LoginPwdHandler presenter = this.passwordListener;

        // By the ids given in the constructor, a tap on the submit button reaches case 2 and
        // onSubmit, the hint text reaches case 1 and onForgotPassword, and the forgot text reaches
        // case 3 and onSwitchToVipLogin.
        if ((dirtyFlags & 4L) != 0) {
            this.submitButton.setOnClickListener(this.hintClickListener);
            this.hintText.setOnClickListener(submitClickListener);
            this.forgotText.setOnClickListener(forgotClickListener);
        }
        if ((dirtyFlags & 5L)
                != 0) {
            // Mask 5 is bits 1 and 4: a new or changed model, or a full rebind, pushes the model
            // into the include.
            this.loginAccountBinding.setAccountInput(model);
        }
        executeBindingsOn(loginAccountBinding);
    }

    @NonNull
    private final View.OnClickListener submitClickListener;
    @NonNull
    private final View.OnClickListener hintClickListener;
    @NonNull
    private final View.OnClickListener forgotClickListener;

    @Override
    public final void _internalCallbackOnClick(int nVar1, View view) {
        // The default branch ignores unknown ids, and each case does nothing when no handler has
        // been set.
        switch (nVar1) {
            default:
                break;
            case 1:{
                // presenter
                LoginWithPwdFragment.LoginPwdHandler presenter = this.passwordListener;
                boolean isPresenterNotNull = presenter != null;
                if (isPresenterNotNull) {
                    presenter.onForgotPassword();
                }
                break;
            }
            case 2:{
                // presenter
                LoginWithPwdFragment.LoginPwdHandler presenter = this.passwordListener;
                boolean isPresenterNotNull = presenter != null;
                if (isPresenterNotNull) {
                    presenter.onSubmit();
                }
                break;
            }
            case 3:{
                // presenter
                LoginWithPwdFragment.LoginPwdHandler presenter = this.passwordListener;
                boolean isPresenterNotNull = presenter != null;
                if (isPresenterNotNull) {
                    presenter.onSwitchToVipLogin();
                }
                break;
            }
        }
    }
}
