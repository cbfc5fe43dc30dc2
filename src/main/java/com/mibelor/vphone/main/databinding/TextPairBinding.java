/*
 * Holds two TextViews, a primary and a secondary line, plus a bindable FeedbackViewModel for a
 * feedback layout. A subclass constructor passes the views in, primary first.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralmemex.xmaster.feedback.FeedbackViewModel;

@SuppressWarnings("unchecked")
public abstract class TextPairBinding extends ViewDataBinding {

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @Bindable
  protected FeedbackViewModel viewModel;

  protected TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView primaryText, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }
}
