/*
 * Binds the WeChat-style login input layout to an AccountInputModel and an InputHandler. The
 * field's text, the agreement checkbox and the login button's enabled state follow the model.
 * Typing and checking write back into the model through mTextListener and mCheckedListener. The
 * clear icon and login button call onClearClick and onNextClick, and edits call onInputChanged.
 * Setters and model notifications set bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits and refreshes only the views each bit affects.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.BR;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.generated.callback.TextChangeHolder;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler;

public class WechatLoginInputBinding extends AgreementInputBaseBinding implements TextChangeHolder.TextChangeListener, BindingClickListener.ClickHandler {
    @Nullable

    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 5 to 7 are filled by id, and the constructor passes them on as inputLayout,
        // wxLoginIcon and wxLoginText. No click listener is bound to the icon or label here.
        sViewsWithIds.put(AccountResources.IdRes.ll_input, 5);
        sViewsWithIds.put(AccountResources.IdRes.iv_wx_login, 6);
        sViewsWithIds.put(AccountResources.IdRes.tv_wx_login, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    private InverseBindingListener mCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.checked.get()
            boolean userinput = agreementCheck.isChecked();
            final boolean isModelChecked2 = model != null;
            if (isModelChecked2) {
                model.setChecked(userinput);
            }
        }
    };
    /**
     * Runs on each text change and copies the field's text into the model's account.
     */
    private InverseBindingListener mTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.account.get()
            String userinput = TextViewBindingAdapter.getTextString(inputEdit);
            final boolean isModelNull = model != null;
            if (isModelNull) {
                model.setAccount(userinput);
            }
        }
    };
    /**
     * Bits: 0x1 model replaced or all its properties changed, 0x2 presenter replaced, 0x4 account
     * changed, 0x8 empty state changed, 0x10 full rebind. There is no bit for the checked value.
     */
    private long mDirtyFlags = -1L;

    //region 生成代码
    public WechatLoginInputBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at 0, the input field, clear icon, login button and checkbox at 1
        // to 4, and the three id-mapped views at 5 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludedLayouts, sViewsWithIds));
    }

    private WechatLoginInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot count 1 matches the single observable, the model, registered in setModel.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[3]
                , (android.widget.EditText) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.FrameLayout) bindings[5]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
                , (android.widget.TextView) bindings[7]
        );
        this.loginButton.setTag(null);
        this.inputEdit.setTag(null);
        this.clearIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tags that mapBindings used to find the tagged views, including the
        // checkbox.
        this.agreementCheck.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new BindingClickListener(this, 3);
        mAfterTextChanged = new TextChangeHolder(this, 1);
        mCallback2 = new BindingClickListener(this, 2);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids other than model and presenter. A value of the wrong type fails at
        // the cast.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((AccountInputModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((InputHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable AccountInputModel Input) {
        // Moves observable slot 0 from the old model to the new one, so the model's notifications
        // reach onFieldChange. Null unregisters.
        updateRegistration(0, Input);
        this.model = Input;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable InputHandler Presenter) {
        // No bound view depends on the presenter. Bit 0x2 is in none of the masks in
        // executeBindings, and the callbacks read the field when they fire.
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChange((AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChange(AccountInputModel Input, int fieldId) {
        // _all counts as a new model, which also rereads checked. A change notified for the
        // checked property alone matches no branch, returns false and does not refresh the
        // checkbox.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.account) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.empty) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so changes during the update set fresh bits
        // for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelAccount = null;
        AccountInputModel model = this.model;
        boolean modelIsChecked1 = false;
        InputHandler presenter = this.presenter;
        boolean modelNotAccountIsEmpty = false;
        boolean modelIsEmpty = false;
        // 0x1d is model, account, empty or full rebind. Every later read falls inside it, since
        // 0x11 is a subset.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {

                    if (model != null) {
                        // read model.account
                        modelAccount = model.getAccount();
                    }
            }
            // 0x11 is model or full rebind only. Example: with the flags at 0x4 after an account
            // change, the checked state is not reread.
            if ((dirtyFlags & 0x11L) != 0) {

                    if (model != null) {
                        // read model.isChecked()
                        modelIsChecked1 = model.isChecked();
                    }
            }
            // 0x19 is model, empty or full rebind. A null model leaves modelIsEmpty false, so the
            // login button ends up enabled.
            if ((dirtyFlags & 0x19L) != 0) {
                if (model != null) {
                    // read model.isEmpty()
                    modelIsEmpty = model.isEmpty();
                }
                // read !(model.isEmpty())
                modelNotAccountIsEmpty = !(modelIsEmpty);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.loginButton.setEnabled(modelNotAccountIsEmpty);
        }
        // Listeners are attached only on a full rebind. Later passes keep them because they read
        // the current model and presenter when invoked.
        if ((dirtyFlags & 0x10L) != 0) {

            this.loginButton.setOnClickListener(mCallback3);
            // The inverse listener runs in the text-changed step, before afterTextChanged, so
            // onInputChanged sees the updated account.
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mAfterTextChanged, mTextListener);
            this.clearIcon.setOnClickListener(mCallback2);
            // No plain change listener is set; each toggle reaches the model only through
            // mCheckedListener.
            CompoundButtonBindingAdapter.setListeners(this.agreementCheck, (CompoundButton.OnCheckedChangeListener)null, mCheckedListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // setText leaves the field alone when its text already matches, so writing back from
            // mTextListener does not reset it.
            TextViewBindingAdapter.setText(this.inputEdit, modelAccount);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // setChecked changes the box only when its state differs, so the value just written by
            // mCheckedListener does not retrigger it. A null model unchecks it.
            CompoundButtonBindingAdapter.setChecked(this.agreementCheck, modelIsChecked1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A null presenter makes either click a no-op, and the model passed on may be null.
        final boolean presenterNonNull2 = presenter != null;
        final boolean presenterNonNull3 = presenter != null;
        final com.galtenor.user.account.model.AccountInputModel modelJavaLangObjectNull2 = model;
        final com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler presenterJavaLangObjectNull3 = presenter;
        switch(sourceId) {
            // 3 is the login button.
            case 3: {
                if (presenterNonNull3) {
                    if (presenterJavaLangObjectNull3 != null) {
                        presenterJavaLangObjectNull3.onNextClick(modelJavaLangObjectNull2);
                    }
                }
                break;
            }
            // 2 is the clear icon.
            case 2: {
                if (presenterNonNull2) {
                    if (presenterJavaLangObjectNull3 != null) {
                        presenterJavaLangObjectNull3.onClearClick(modelJavaLangObjectNull2);
                    }
                }
                break;
            }
        }
    }
    @Override
    public final void afterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // The Editable and sourceId are not used; only one text watcher exists.
        final boolean presenterNonNull1 = presenter != null;
        final com.galtenor.user.account.model.AccountInputModel modelJavaLangObjectNull1 = model;
        final com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler presenterJavaLangObjectNull1 = presenter;
        if (presenterNonNull1) {

            if (presenterJavaLangObjectNull1 != null) {
                presenterJavaLangObjectNull1.onInputChanged(modelJavaLangObjectNull1);
            }
        }
    }
    // Listeners
    private final View.OnClickListener mCallback3;
    private final TextViewBindingAdapter.AfterTextChanged mAfterTextChanged;
    private final View.OnClickListener mCallback2;
    //end
}
