/*
 * Keeps an input field's text and a send button's enabled state in step with an AccountInputModel,
 * and routes the send click, the clear click and text edits to a ClickActions handler. Setters and
 * model notifications set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits and updates only the views each bit affects. Edits flow back the other way
 * through mTextListener, which writes the field's text into the model. The views and the
 * accountInput and codeHandler fields come from CodeInputBinding.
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
import com.galtenor.user.account.ui.bind.BindAccountFragment.ClickActions;

public class LoginInputBinding extends CodeInputBinding implements TextChangeHolder.TextChangeListener, BindingClickListener.ClickHandler {
    @Nullable

    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Puts the ll_input view in slot 4 of the bindings array. Slot 0 is the root, and slots 1
        // to 3 are cast below to the edit text, image view and button.
        sViewsWithIds.put(AccountResources.IdRes.ll_input, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    private InverseBindingListener mTextListener = new InverseBindingListener() {
        // Runs on each text change: it copies the field's current text into the model's account.
        // With no model bound, the edit stays only in the view.
        @Override
        public void onChange() {
            // Inverse of model.account.get()
            String userinput = TextViewBindingAdapter.getTextString(codeEdit);
            final boolean isModelNull = accountInput != null;
            if (isModelNull) {
                accountInput.setAccount(userinput);
            }
        }
    };
    /**
     * Bits: 0x1 model replaced or all its properties changed, 0x2 handler replaced, 0x4 account
     * changed, 0x8 empty state changed, 0x10 full rebind. The constructor's invalidateAll replaces
     * the starting value with 0x10.
     */
    private long mDirtyFlags = -1L;

    //region 生成代码
    public LoginInputBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }

    private LoginInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot, used by setAccountInput for the model.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[3]
                , (android.widget.EditText) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[4]
        );
        // Clears the binding tags that mapBindings used to find these views.
        this.sendButton.setTag(null);
        this.codeEdit.setTag(null);
        this.clearButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so it can be looked up from that view later.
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
        boolean variableSet = true;
        // model and presenter go to the typed setters. Any other id returns false, telling the
        // caller the variable is not part of this layout. A value of the wrong type fails at the
        // cast.
        if (BR.model == variableId) {
            setAccountInput((AccountInputModel) variable);
        }
        else if (BR.presenter == variableId) {
            setCodeHandler((ClickActions) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccountInput(@Nullable AccountInputModel AccountInput) {
        // Registers the new model in observable slot 0 and drops the previous one, so the model's
        // property notifications reach onFieldChange. Passing null just unregisters.
        updateRegistration(0, AccountInput);
        this.accountInput = AccountInput;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding's own model property, then schedules a rebind instead
        // of touching views now.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setCodeHandler(@Nullable ClickActions CodeHandler) {
        // The handler is not observed. Bit 0x2 requests a rebind, but no mask in executeBindings
        // includes it, because the callbacks read codeHandler only when they fire.
        this.codeHandler = CodeHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the model, is the only registered observable; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onModelChange((AccountInputModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChange(AccountInputModel AccountInput, int fieldId) {
        // BR._all means any property may have changed, so it is treated as a new model. account
        // and empty get their own bits so that only the affected views refresh. true asks the base
        // class to rebind, and other properties are ignored.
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
        // Takes and clears the flags under the lock, so changes made while views update set fresh
        // bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelAccount = null;
        com.galtenor.user.account.model.AccountInputModel accountInput = this.accountInput;
        com.galtenor.user.account.ui.bind.BindAccountFragment.ClickActions codeHandler = this.codeHandler;
        boolean modelNotAccountIsEmpty = false;
        boolean modelIsEmpty = false;

        // 0x1d is model, account, empty or full rebind; without one of these, nothing needs
        // reading from the model.
        if ((dirtyFlags & 0x1dL) != 0) {



                // 0x15 is model, account or full rebind: the cases that can change the text.
                if ((dirtyFlags & 0x15L) != 0) {
                        if (accountInput != null) {
                            // read model.account
                            modelAccount = accountInput.getAccount();
                        }
                }
                // 0x19 is model, empty or full rebind. A model whose isEmpty returns true yields
                // false and disables the button. A null model leaves modelIsEmpty false, which
                // enables it.
                if ((dirtyFlags & 0x19L) != 0) {
                    if (accountInput != null) {
                        // read model.isEmpty()
                        modelIsEmpty = accountInput.isEmpty();
                    }
                    // read !(model.isEmpty())
                    modelNotAccountIsEmpty = !(modelIsEmpty);
                }
        }

        if ((dirtyFlags & 0x19L) != 0) {

            this.sendButton.setEnabled(modelNotAccountIsEmpty);
        }
        // Listeners are installed only on a full rebind, which happens once from the constructor
        // unless invalidateAll is called again. They stay valid afterwards because they read the
        // current model and handler when invoked.
        if ((dirtyFlags & 0x10L) != 0) {

            this.sendButton.setOnClickListener(mCallback3);
            // The adapter calls mTextListener in its text-changed step, which comes before the
            // after-change step. By the time onPhoneChanged runs, the model already holds the new
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mAfterTextChanged, mTextListener);
            this.clearButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // setText leaves the field alone when its text is already equal, so writing the model
            // back from mTextListener neither resets the cursor nor loops.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeEdit, modelAccount);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The handler and model are read once per click, and a null handler makes either click do
        // nothing.
        final boolean codeHandlerNonNull2 = codeHandler != null;
        final boolean codeHandlerNonNull3 = codeHandler != null;
        final com.galtenor.user.account.model.AccountInputModel accountInputJavaLangObjectNull2 = accountInput;
        final com.galtenor.user.account.ui.bind.BindAccountFragment.ClickActions codeHandlerJavaLangObjectNull3 = codeHandler;
        switch(sourceId) {
            // 3 is the send button; onBindClick takes no arguments.
            case 3: {
                if (codeHandlerNonNull3) {
                    if (codeHandlerJavaLangObjectNull3 != null) {
                        codeHandlerJavaLangObjectNull3.onBindClick();
                    }
                }
                break;
            }
            // 2 is the clear button; the handler receives the current model, which may be null.
            case 2: {
                if (codeHandlerNonNull2) {
                    if (codeHandlerJavaLangObjectNull3 != null) {
                        codeHandlerJavaLangObjectNull3.resetInput(accountInputJavaLangObjectNull2);
                    }
                }
                break;
            }
        }
    }
    @Override
    public final void afterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        final boolean codeHandlerNonNull1 = codeHandler != null;
        final com.galtenor.user.account.model.AccountInputModel accountInputJavaLangObjectNull1 = accountInput;
        final com.galtenor.user.account.ui.bind.BindAccountFragment.ClickActions codeHandlerJavaLangObjectNull1 = codeHandler;
        if (codeHandlerNonNull1) {

            if (codeHandlerJavaLangObjectNull1 != null) {
                codeHandlerJavaLangObjectNull1.onPhoneChanged(accountInputJavaLangObjectNull1);
            }
        }
    }
    // Listeners
    private final View.OnClickListener mCallback3;
    private final TextViewBindingAdapter.AfterTextChanged mAfterTextChanged;
    private final View.OnClickListener mCallback2;
    //end
}
