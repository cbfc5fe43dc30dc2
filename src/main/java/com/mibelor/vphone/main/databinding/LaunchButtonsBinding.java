/*
 * Declares the view and variable fields for a launch screen layout with a button and date and time
 * TextViews. It has two bindable variables: a LaunchViewModel and a SimulatedInstallNotice click
 * handler. LaunchButtonsBindingImpl supplies the views through the constructor and implements
 * setHandler and the click dispatch.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.module.launch.LaunchFragment.SimulatedInstallNotice;
import com.mibelor.vphone.module.launch.LaunchViewModel;

@SuppressWarnings("unchecked")
public abstract class LaunchButtonsBinding extends ViewDataBinding {

  @NonNull
  public final Button button;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @Bindable
  protected LaunchViewModel viewModel;

  /**
   * Read when the button is clicked, not when bindings are applied, so replacing it changes what a
   * click does without any view update.
   */
  @Bindable
  protected SimulatedInstallNotice handler;

  protected LaunchButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, TextView dateText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.dateText = dateText;
    this.timeText = timeText;
  }

  public abstract void setHandler(@Nullable SimulatedInstallNotice handler);
}
