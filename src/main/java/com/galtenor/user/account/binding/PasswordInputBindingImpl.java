/*
 * Two-way binds a password field to a PasswordFieldModel. The model's password text fills the
 * EditText, and edits flow back into it. Its passwordVisible flag chooses the input type and the
 * eye icon. The eye and clear buttons call the PasswordInputListener with the current model. The
 * model sits in local field slot 2 and its two observable fields in slots 0 and 1, so a change to
 * any of them sets a dirty bit and requests a rebind. executeBindings registers the fields again
 * each time it reads them, so a new model brings its fields' listeners along.
 */
package com.galtenor.user.account.binding;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.AccountBR;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.generated.callback.BindingClickListener;
import com.galtenor.user.account.generated.callback.BindingClickListener.ClickHandler;
import com.galtenor.user.account.controls.PasswordInput.PasswordInputListener;
import com.galtenor.user.account.model.PasswordFieldModel;

public class PasswordInputBindingImpl extends PasswordInputBinding implements ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 marks the password text, 0x2 passwordVisible, 0x4 a new model or an all-properties
     * change, 0x8 a new handler, and 0x10 a full rebind.
     */
    private long mDirtyFlags = -1L;

    public PasswordInputBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PasswordInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local field slots: 0 is the password ObservableField, 1 the passwordVisible
        // ObservableBoolean, and 2 the model itself.
        super(bindingComponent, root, 3
            , (EditText) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (FrameLayout) bindings[0]
            );
        this.passwordEdit.setTag(null);
        this.eyeButton.setTag(null);
        this.clearButton.setTag(null);
        this.passwordContainer.setTag(null);
        setRootTag(root);
        // listeners
        mPasswordHandlerOnPasswordEyeAndroidViewViewOnClickListener = new BindingClickListener(this, 1);
        mPasswordHandlerOnPasswordClearAndroidViewViewOnClickListener = new BindingClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flags to 0x10, which falls inside masks 0x15, 0x16 and 0x17 and is the
                // only bit that selects the watcher and listener setup, so a full pass redoes
                // every step.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (AccountBR.passwordHandler == variableId) {
            setPasswordHandler((PasswordInputListener) variable);
        }
        else if (AccountBR.passwordState == variableId) {
            setPasswordState((PasswordFieldModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPasswordHandler(@Nullable PasswordInputListener PasswordHandler) {
        this.passwordHandler = PasswordHandler;
        synchronized(this) {
            // 0x8 is in no mask of executeBindings. The handler is read when a button is clicked,
            // so setting it changes no view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(AccountBR.passwordHandler);
        super.requestRebind();
    }
    @Override
    public void setPasswordState(@Nullable PasswordFieldModel PasswordState) {
        // Moves the slot 2 listener to the new model. The slot 0 and 1 listeners follow to its
        // password and passwordVisible during the next executeBindings.
        updateRegistration(2, PasswordState);
        this.passwordState = PasswordState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AccountBR.passwordState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is registered only with passwordState.password, in the text step of
                // executeBindings.
                return onPasswordTextChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onPasswordVisibleChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onPasswordStateChanged((PasswordFieldModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each field listener reacts only to _all, the id an ObservableField or ObservableBoolean
     * reports on set. So every set() rebinds that part.
     */
    private boolean onPasswordTextChanged(ObservableField<String> PasswordText, int fieldId) {
        if (fieldId == AccountBR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onPasswordVisibleChanged(ObservableBoolean PasswordVisible, int fieldId) {
        if (fieldId == AccountBR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * For the model itself only _all counts. Notifications with a specific property id are ignored
     * here.
     */
    private boolean onPasswordStateChanged(PasswordFieldModel PasswordState, int fieldId) {
        if (fieldId == AccountBR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        PasswordInputListener passwordHandler = this.passwordHandler;
        Drawable passwordStatePasswordVisibleBooleanDrawableBooleanPasswordStatePasswordVisibleGetMboundView2AndroidDrawableTrue = null;
        String passwordStatePasswordPasswordGet = null;
        ObservableField<String> passwordStatePassword = null;
        PasswordFieldModel passwordState = this.passwordState;
        boolean passwordStatePasswordVisibleBoolean = false;
        ObservableBoolean passwordStatePasswordVisible1 = null;
        int passwordEditBuildSdkInt3PasswordStatePasswordVisibleIntegerBuildSdkInt = 0;

        // 0x17 is the union of the text mask 0x15 and the visibility mask 0x16. Neither includes
        // 0x8, so a handler change skips this whole block.
        if ((dirtyFlags & 0x17L) != 0) {
            // Example: typing sets only 0x1. 0x1 & 0x15 is nonzero, so the text is read again; 0x1
            // & 0x16 is zero, so the input type and icon stay as they are.
            if ((dirtyFlags & 0x15L) != 0) {


                if (passwordState != null) {
                    // read passwordState.password
                    passwordStatePassword = passwordState.password;
                }
                // Registering here, even with null, keeps slot 0 tied to the current model's
                // password field and drops the field of any previous model.
                updateRegistration(0, passwordStatePassword);


                if (passwordStatePassword != null) {
                    // read passwordState.password.get()
                    passwordStatePasswordPasswordGet = passwordStatePassword.get();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {



                    if (passwordState != null) {
                        // read passwordState.passwordVisible
                        passwordStatePasswordVisible1 = passwordState.passwordVisible;
                    }
                    // Slot 1 is registered again the same way for the visibility flag. A null
                    // model or field leaves the flag false, so the EditText gets the masked
                    // password input type.
                    updateRegistration(1, passwordStatePasswordVisible1);


                    if (passwordStatePasswordVisible1 != null) {
                        // read passwordState.passwordVisible.get()
                        passwordStatePasswordVisibleBoolean = passwordStatePasswordVisible1.get();
                    }


                    if((dirtyFlags & 0x16L) != 0) {
                        if(passwordStatePasswordVisibleBoolean) {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                    }


                    // plain text while visible, masked password otherwise
                    passwordEditBuildSdkInt3PasswordStatePasswordVisibleIntegerBuildSdkInt = ((passwordStatePasswordVisibleBoolean) ? (InputType.TYPE_CLASS_TEXT) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));


                    // read passwordStatePasswordVisibleBoolean ? @drawable/account_eye_open : @drawable/account_eye_close
                    passwordStatePasswordVisibleBooleanDrawableBooleanPasswordStatePasswordVisibleGetMboundView2AndroidDrawableTrue = ((passwordStatePasswordVisibleBoolean) ? (AppCompatResources.getDrawable(eyeButton.getContext(), AccountResources.DrawableIds.account_eye_open)) : (AppCompatResources.getDrawable(eyeButton.getContext(), AccountResources.DrawableIds.account_eye_close)));
            }
        }
        // The input type and icon are applied together. setInputType replaces any other input-type
        // flags on the EditText, and the drawable is loaded again from the eye button's context on
        // each visibility change.
        if ((dirtyFlags & 0x16L) != 0) {

            if(getBuildSdkInt() >= 3) {
                this.passwordEdit.setInputType(passwordEditBuildSdkInt3PasswordStatePasswordVisibleIntegerBuildSdkInt);
            }
            ImageViewBindingAdapter.setImageDrawable(this.eyeButton, passwordStatePasswordVisibleBooleanDrawableBooleanPasswordStatePasswordVisibleGetMboundView2AndroidDrawableTrue);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // This also runs after the user's own typing. The watcher below writes the model, and
            // the model's notification sets 0x1.
            TextViewBindingAdapter.setText(this.passwordEdit, passwordStatePasswordPasswordGet);
        }
        // The watcher and both click listeners depend on no variable, so they are installed once
        // per full rebind. The listeners read the handler and the model only when clicked.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordEditandroidTextAttrChanged);
            this.eyeButton.setOnClickListener(mPasswordHandlerOnPasswordEyeAndroidViewViewOnClickListener);
            this.clearButton.setOnClickListener(mPasswordHandlerOnPasswordClearAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    private final View.OnClickListener mPasswordHandlerOnPasswordEyeAndroidViewViewOnClickListener;
    private final View.OnClickListener mPasswordHandlerOnPasswordClearAndroidViewViewOnClickListener;
    /**
     * Case 1 is the eye button and case 2 the clear button. Both pass the model as read at click
     * time, which may be null, and do nothing when no handler is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // passwordHandler != null
                boolean passwordHandlerJavaLangObjectNull = false;
                // passwordHandler
                PasswordInputListener passwordHandler = this.passwordHandler;
                // passwordState
                PasswordFieldModel passwordState = this.passwordState;


                passwordHandlerJavaLangObjectNull = (passwordHandler) != (null);
                if (passwordHandlerJavaLangObjectNull) {




                    passwordHandler.onVisibilityToggle(passwordState);
                }
                break;
            }
            case 2: {
                // passwordHandler != null
                boolean passwordHandlerJavaLangObjectNull = false;
                // passwordHandler
                PasswordInputListener passwordHandler = this.passwordHandler;
                // passwordState
                PasswordFieldModel passwordState = this.passwordState;


                passwordHandlerJavaLangObjectNull = (passwordHandler) != (null);
                if (passwordHandlerJavaLangObjectNull) {




                    passwordHandler.onClear(passwordState);
                }
                break;
            }
        }
    }
    /**
     * Called by the text watcher on each text change; it copies the EditText text into the model.
     * With no model or no password field, the edit stays only in the view.
     */
    private InverseBindingListener passwordEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into passwordState.password
            String callbackArg0 = TextViewBindingAdapter.getTextString(passwordEdit);
            // passwordState != null
            boolean passwordStatePasswordJavaLangObjectNull = false;
            // passwordState
            PasswordFieldModel passwordState = PasswordInputBindingImpl.this.passwordState;
            // passwordState.password
            ObservableField<String> passwordStatePassword = null;
            // passwordState.password != null
            boolean passwordStatePasswordJavaLangObjectNull1 = false;




            passwordStatePasswordJavaLangObjectNull = (passwordState) != (null);
            if (passwordStatePasswordJavaLangObjectNull) {


                passwordStatePassword = passwordState.password;
                passwordStatePasswordJavaLangObjectNull1 = (passwordStatePassword) != (null);
                if (passwordStatePasswordJavaLangObjectNull1) {




                    // Setting the field notifies slot 0, which sets 0x1 and schedules a pass that
                    // writes the same text back into the EditText.
                    passwordStatePassword.set(callbackArg0);
                }
            }
        }
    };

}
