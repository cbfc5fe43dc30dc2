/*
 * Declares the view and variable fields for a profile page layout. The layout has a header with a
 * title, a right button and a message dot, a login area with an avatar, texts and a button, and
 * several tappable text rows. It has two bindable variables: a MineViewModel and a ClickHandler
 * whose methods receive the clicks. ProfileBindingImpl looks up the fourteen views, passes them to
 * the constructor in its parameter order and implements setHandler.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.weiget.CustomImageView;
import com.ralmemex.xmaster.feedback.MineFragment.ClickHandler;
import com.ralmemex.xmaster.feedback.MineViewModel;

@SuppressWarnings("unchecked")
public abstract class ProfileBinding extends ViewDataBinding {

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final CustomImageView avatarImage;

  @NonNull
  public final ImageView messageRedPoint;

  @NonNull
  public final RelativeLayout loginLayout;

  @NonNull
  public final TextView page1Text;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final TextView versionCheckText;

  @NonNull
  public final TextView page3Text;

  @NonNull
  public final TextView page2Text;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView loginDescText;

  @NonNull
  public final TextView permissionsText;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected MineViewModel viewModel;

  /**
   * Its methods back every click on the page. Some are called through listeners installed at
   * rebind time, others are looked up when a click happens.
   */
  @Bindable
  protected ClickHandler handler;

  /**
   * The parameter order is fixed and differs from the bindings slot order. Subclasses must cast
   * each slot to the matching parameter.
   */
  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, ImageView rightButton, CustomImageView avatarImage,
      ImageView messageRedPoint, RelativeLayout loginLayout, TextView page1Text,
      TextView settingsText, TextView versionCheckText, TextView page3Text, TextView page2Text,
      TextView loginText, TextView loginDescText, TextView permissionsText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.rightButton = rightButton;
    this.avatarImage = avatarImage;
    this.messageRedPoint = messageRedPoint;
    this.loginLayout = loginLayout;
    this.page1Text = page1Text;
    this.settingsText = settingsText;
    this.versionCheckText = versionCheckText;
    this.page3Text = page3Text;
    this.page2Text = page2Text;
    this.loginText = loginText;
    this.loginDescText = loginDescText;
    this.permissionsText = permissionsText;
    this.titleText = titleText;
  }

  public abstract void setHandler(@Nullable ClickHandler handler);
}
