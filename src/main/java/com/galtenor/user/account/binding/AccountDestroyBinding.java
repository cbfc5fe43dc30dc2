/*
 * Base binding for the account-destroy screen. It holds the six views the layout exposes and the
 * bindable DestroyPhoneView variable. The concrete subclass passes the views in through the
 * constructor and implements setViewModel. The views are fixed once construction finishes.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy.DestroyPhoneView;

public abstract class AccountDestroyBinding extends ViewDataBinding {

    /**
     * The subclass reads this for the phone-number text and again when confirm is clicked. When it
     * is null, the text is set from null and the click does nothing.
     */
    @Bindable
    protected DestroyPhoneView viewModel;
    public final CheckBox checkBox;
    public final VerifyCodeChecker codeChecker;
    public final ImageView backButton;
    public final TextView noticeText;
    public final TextView accountText;
    public final TextView titleText;

    protected AccountDestroyBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox, VerifyCodeChecker codeChecker, ImageView backButton, TextView noticeText, TextView accountText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.codeChecker = codeChecker;
        this.backButton = backButton;
        this.noticeText = noticeText;
        this.accountText = accountText;
        this.titleText = titleText;
    }

    /**
     * Sets the variable (AccountBR.viewModel) to the passed value.
     */
    public abstract void setViewModel(DestroyPhoneView viewModel);
}
