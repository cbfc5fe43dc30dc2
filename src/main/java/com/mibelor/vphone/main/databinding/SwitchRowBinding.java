/*
 * Holds a SwitchButton and its description TextView for a toggle row layout. FlowBallSwitchBinding
 * passes the two views in and extends it. The constructor takes the switch before the label.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.weiget.SwitchButton;

@SuppressWarnings("unchecked")
public abstract class SwitchRowBinding extends ViewDataBinding {

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView descriptionText;

  protected SwitchRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchButton switchButton, TextView descriptionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchButton = switchButton;
    this.descriptionText = descriptionText;
  }
}
