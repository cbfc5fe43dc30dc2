/*
 * Binds the account-destroy layout to a DestroyPhoneView: accountText shows its phone number, and
 * confirm-button clicks go to its onConfirm. setViewModel and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * lock and updates only the views each bit covers. Nothing inside the view model is observed, so
 * its changes reach the screen only when setViewModel is called again.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.AccountBR;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy.DestroyPhoneView;

public class AccountDestroyBindingImpl extends AccountDestroyBinding implements ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These view ids locate indices 3 to 7 of the bindings array. Indices 0 to 2 are the root,
        // the account text and the confirm button, which this table does not list.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AccountResources.IdRes.iv_back, 3);
        sViewsWithIds.put(AccountResources.IdRes.tv_title, 4);
        sViewsWithIds.put(AccountResources.IdRes.tv_notice, 5);
        sViewsWithIds.put(AccountResources.IdRes.code_checker, 6);
        sViewsWithIds.put(AccountResources.IdRes.check_box, 7);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private final Button confirmButton;
    /**
     * Bit 0x1 marks a new view model and 0x2 a full rebind. Starting with all bits set keeps
     * hasPendingBindings true until the constructor's invalidateAll narrows the flags.
     */
    private long mDirtyFlags = -1L;

    public AccountDestroyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AccountDestroyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so this binding registers no observables and onFieldChange
        // has nothing to react to.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[7]
            , (VerifyCodeChecker) bindings[6]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmButton = (Button) bindings[2];
        this.confirmButton.setTag(null);
        this.accountText.setTag(null);
        setRootTag(root);
        // listeners
        mViewModelOnSubmitAndroidViewViewOnClickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags instead of ORing them, so a pending 0x1 is dropped. 0x2
                // alone already meets both masks in executeBindings.
                mDirtyFlags = 0x2L;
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
        if (AccountBR.viewModel == variableId) {
            setViewModel((DestroyPhoneView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DestroyPhoneView ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1 alone refreshes the phone text (mask 0x3) but not the click listener (mask 0x2),
            // which reads the current view model at click time anyway.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AccountBR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter that runs after this
            // point schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String phoneNumber = null;
        DestroyPhoneView viewModel = this.viewModel;

        // Example: after setViewModel only, dirtyFlags is 0x1. 0x1 & 0x3 is nonzero, so the number
        // is read and shown; 0x1 & 0x2 is zero, so the listener is left alone.
        if ((dirtyFlags & 0x3L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.phoneNumber
                        phoneNumber = viewModel.getPhoneNumber();
                    }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.confirmButton.setOnClickListener(mViewModelOnSubmitAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.accountText, phoneNumber);
        }
    }
    // callback impls
    private final View.OnClickListener mViewModelOnSubmitAndroidViewViewOnClickListener;
    /**
     * There is only one click source, so sourceId is not checked. The view model is read at click
     * time, and a null one makes the click a no-op.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    // viewModel
    DestroyPhoneView viewModel = this.viewModel;


    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {




        viewModel.onConfirm();
    }
    }

}
