/*
 * Binds the registration input layout to an AccountInputModel and an InputHandler. The field's
 * text and the login button's enabled state follow the model. Typing writes back into the model
 * through mTextListener, and then onInputChanged is called. The clear icon and login button call
 * onClearClick and onNextClick with the current model. Setters and model notifications set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits and refreshes
 * only the views the bits affect.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.BR;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.generated.callback.TextChangeHolder;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler;

public class RegisterInputBinding extends AccountInputBaseBinding implements TextChangeHolder.TextChangeListener, BindingClickListener.ClickHandler {
    @Nullable

    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ll_input view goes to slot 4, which the constructor passes on as submitLayout.
        sViewsWithIds.put(AccountResources.IdRes.ll_input, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    private InverseBindingListener mTextListener = new InverseBindingListener() {
        // Runs on each text change and copies the field's text into the model's account. Nothing
        // is written while no model is bound.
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
     * changed, 0x8 empty state changed, 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;

    //region 生成代码
    public RegisterInputBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root RelativeLayout at 0, the input field, clear icon and login button
        // at 1 to 3, and ll_input at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }

    private RegisterInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot count 1 matches the single observable registered in setModel.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[3]
                , (android.widget.EditText) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[4]
        );
        // Clears the binding tags that mapBindings used to find these views.
        this.loginButton.setTag(null);
        this.inputEdit.setTag(null);
        this.clearIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new BindingClickListener(this, 2);
        mCallback3 = new BindingClickListener(this, 3);
        mAfterTextChanged = new TextChangeHolder(this, 1);
        // Only 0x10 is set, so the first executeBindings reads every model value and installs all
        // listeners.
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
        boolean variableSet = true;
        // Returns false for ids other than model and presenter. A value of the wrong type fails at
        // the cast.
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

    public void setModel(@Nullable AccountInputModel Input) {
        // Moves observable slot 0 from the old model to the new one; null leaves nothing observed.
        updateRegistration(0, Input);
        this.model = Input;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public void setPresenter(@Nullable InputHandler Presenter) {
        // No view reads the presenter during binding, so bit 0x2 matches none of the masks in
        // executeBindings and the callbacks simply see the new value next time they fire.
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the model, is observed.
        switch (localFieldId) {
            case 0 :
                return onModelChange((AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChange(AccountInputModel Input, int fieldId) {
        // _all is handled like a new model. account and empty have separate bits, so an account
        // change refreshes only the text, while an empty change refreshes only the button.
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
        // Reading and clearing the flags together under the lock keeps a notification that arrives
        // during the update from being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelAccount = null;
        AccountInputModel model = this.model;
        InputHandler presenter = this.presenter;
        boolean modelNotAccountIsEmpty = false;
        boolean modelIsEmpty = false;
        if ((dirtyFlags & 0x1dL) != 0) {
            // 0x15 is model, account or full rebind.
            if ((dirtyFlags & 0x15L) != 0) {

                    if (model != null) {
                        // read model.account
                        modelAccount = model.getAccount();
                    }
            }
            // 0x19 is model, empty or full rebind. Example: a model whose isEmpty returns false
            // gives true and enables the button. A null model leaves modelIsEmpty false, so the
            // button is enabled.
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
        // Listeners are attached only on a full rebind. They need no reattaching on later passes
        // because each one reads the current model and presenter when called.
        if ((dirtyFlags & 0x10L) != 0) {

            this.loginButton.setOnClickListener(mCallback3);
            // Only the after-change callback and the inverse listener are set. The inverse
            // listener runs in the text-changed step, before afterTextChanged, so the presenter
            // sees the updated model.
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mAfterTextChanged, mTextListener);
            this.clearIcon.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // setText skips the update when the field's text already matches, so a value just
            // written back from the field does not reset it.
            TextViewBindingAdapter.setText(this.inputEdit, modelAccount);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A null presenter turns either click into a no-op; the model passed on may be null.
        final boolean presenterNonNull2 = presenter != null;
        final boolean presenterNonNull3 = presenter != null;
        final com.galtenor.user.account.model.AccountInputModel modelJavaLangObjectNull2 = model;
        final com.galtenor.user.account.ui.account.InputAccountFragment.InputHandler presenterJavaLangObjectNull3 = presenter;
        switch(sourceId) {
            // 2 is the clear icon.
            case 2: {
                if (presenterNonNull2) {
                    if (presenterJavaLangObjectNull3 != null) {
                        presenterJavaLangObjectNull3.onClearClick(modelJavaLangObjectNull2);
                    }
                }
                break;
            }
            // 3 is the login button.
            case 3: {
                if (presenterNonNull3) {
                    if (presenterJavaLangObjectNull3 != null) {
                        presenterJavaLangObjectNull3.onNextClick(modelJavaLangObjectNull2);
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
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final TextViewBindingAdapter.AfterTextChanged mAfterTextChanged;
    //end
}
