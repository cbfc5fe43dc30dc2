/*
 * Shows an AccountInputModel's account string in accountText and keeps it current. setAccountInput
 * registers the model as local field 0, so its property notifications arrive in onFieldChange.
 * onFieldChange turns the relevant ones into dirty bits and a rebind, and executeBindings then
 * reads getAccount again. The login layout also uses this binding as an included child: the parent
 * pushes the model down and runs this binding's pass.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.AccountBR;
import com.galtenor.user.account.model.AccountInputModel;

public class AccountLoginBindingImpl extends AccountLoginBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Bit 0x1 marks a new model or an all-properties change, 0x2 the account property, and 0x4 a
     * full rebind. Mask 0x7 in executeBindings covers all three.
     */
    private long mDirtyFlags = -1L;

    public AccountLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AccountLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field slot, id 0, used for the observed AccountInputModel.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.accountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (AccountBR.accountInput == variableId) {
            setAccountInput((AccountInputModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccountInput(@Nullable AccountInputModel AccountInput) {
        // Moves the change listener from the previous model to this one, or drops it when this one
        // is null, so only the current model can dirty this binding.
        updateRegistration(0, AccountInput);
        this.accountInput = AccountInput;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AccountBR.accountInput);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns true only for recognised changes, which makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onAccountInputChanged((AccountInputModel) object, fieldId);
        }
        return false;
    }
    /**
     * Any property id other than _all and account returns false and leaves the view untouched.
     */
    private boolean onAccountInputChanged(AccountInputModel AccountInput, int fieldId) {
        if (fieldId == AccountBR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        else if (fieldId == AccountBR.account) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        String accountTextJavaLangStringAccountinputAccount = null;
        AccountInputModel accountInput = this.accountInput;

        // Every bit leads to the same read and setText. A null model sends null text to
        // accountText.
        if ((dirtyFlags & 0x7L) != 0) {



                    if (accountInput != null) {
                        // read accountInput.account
                        accountTextJavaLangStringAccountinputAccount = accountInput.getAccount();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.accountText, accountTextJavaLangStringAccountinputAccount);
        }
    }
}
