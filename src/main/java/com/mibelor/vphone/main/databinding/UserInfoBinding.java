/*
 * Base binding for the user info screen: it exposes the head image, the phone, email and nickname
 * rows with their arrow icons and texts, and the logout text, and holds two bindable variables, a
 * ModifyUserPresenter and a RomViewModel. The implementing class fills the views from its bindings
 * array in the constructor's parameter order and decides how the presenter is stored. setPresenter
 * is the only setter required here, so userInfo is written only through what the subclass
 * provides.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.weiget.CustomImageView;
import com.ralmemex.xmaster.feedback.RomViewModel;
import com.ralmemex.xmaster.feedback.ModifyUserFragment.ModifyUserPresenter;

public abstract class UserInfoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bindEmailMore;
    @NonNull
    public final ImageView bindPhoneMore;
    @NonNull
    public final CustomImageView headImage;
    @NonNull
    public final ImageView headMore;
    @NonNull
    public final ImageView nicknameMore;
    @NonNull
    public final RelativeLayout emailLayout;
    @NonNull
    public final RelativeLayout phoneLayout;
    @NonNull
    public final TextView changeNicknameText;
    @NonNull
    public final TextView emailText;
    @NonNull
    public final TextView logoutText;
    @NonNull
    public final TextView nicknameText;
    @NonNull
    public final TextView phoneText;
    @Bindable
    protected ModifyUserPresenter presenter;
    @Bindable
    protected RomViewModel userInfo;

    /**
     * The subclass passes its cast views by position, so reordering these parameters would
     * misassign the final fields with no compile error wherever neighbouring parameters share a
     * type.
     */
    protected UserInfoBinding(Object _bindingComponent, View _root,
                              int _localFieldCount, ImageView bindEmailMore, ImageView bindPhoneMore,
                              CustomImageView headImage, ImageView headMore, ImageView nicknameMore,
                              RelativeLayout emailLayout, RelativeLayout phoneLayout,
                              TextView changeNicknameText, TextView emailText, TextView logoutText,
                              TextView nicknameText, TextView phoneText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bindEmailMore = bindEmailMore;
        this.bindPhoneMore = bindPhoneMore;
        this.headImage = headImage;
        this.headMore = headMore;
        this.nicknameMore = nicknameMore;
        this.emailLayout = emailLayout;
        this.phoneLayout = phoneLayout;
        this.changeNicknameText = changeNicknameText;
        this.emailText = emailText;
        this.logoutText = logoutText;
        this.nicknameText = nicknameText;
        this.phoneText = phoneText;
    }


    /**
     * Abstract so code holding only this base type can hand over the presenter; the subclass
     * stores it and marks it dirty.
     */
    public abstract void setPresenter(@Nullable ModifyUserPresenter presenter);

}
