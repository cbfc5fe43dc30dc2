/*
 * Holds the single TextView of a text-only layout and a bindable TextViewModel.
 * TextOnlyBindingImpl implements the model setter and copies the model's text into the view on
 * each rebind.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.model.TextViewModel;

@SuppressWarnings("unchecked")
public abstract class TextOnlyBinding extends ViewDataBinding {

  @NonNull
  public final TextView textView;

  @Bindable
  protected TextViewModel viewModel;

  protected TextOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}
