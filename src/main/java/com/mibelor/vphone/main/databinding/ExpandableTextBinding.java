/*
 * Holds direct references to the three views of an expandable text layout: one ExpandableTextView
 * and two TextViews. A subclass constructor looks the views up and hands them in, and the base
 * ViewDataBinding receives the binding component, the root and the local field count. The
 * parameter order (content, expandable, title) differs from the field order, so subclasses must
 * pass the arguments in that order.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.weiget.ExpandableTextView;

@SuppressWarnings("unchecked")
public abstract class ExpandableTextBinding extends ViewDataBinding {

  @NonNull
  public final ExpandableTextView expandableContent;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView titleView;

  protected ExpandableTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentView, ExpandableTextView expandableContent, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandableContent = expandableContent;
    this.contentView = contentView;
    this.titleView = titleView;
  }
}
