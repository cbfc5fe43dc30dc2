/*
 * Shows the text of a TextViewModel in a single TextView under a LinearLayout root. With a null
 * viewIdMap, mapBindings finds both views without an id lookup. The constructor then clears the
 * tags on both views and marks the binding dirty. setViewModel sets dirty bit 0x1 and
 * invalidateAll sets 0x2. executeBindings reads the model's text field and pushes it into the view
 * if either bit is set.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mibelor.vphone.main.BR;
import com.galtenor.kxqp.model.TextViewModel;

public class TextOnlyBindingImpl extends TextOnlyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = null;

  // views

  @NonNull
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1;

  public TextOnlyBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: slot 0 is the root and slot 1 is the TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
  }

  private TextOnlyBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 marks a full refresh. It falls inside the 0x3 mask, so the text is set again even
      // if the model has not changed.
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The model is registered under the model id, not a viewModel id. Any other id returns false.
    if (BR.model == variableId) {
      setViewModel((TextViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable TextViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      // ORs in 0x1. For example, flags 0 become 1, and 1 & 0x3 is nonzero, so the next rebind sets
      // the text.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copies and clears the flags under the lock, so a setter that runs during the rebind is
      // kept for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    TextViewModel vm = viewModel;
    long bitmaskRead = dirtyFlags & 0x3L;
    String text = null;
    // text is read once per rebind and is not observed afterwards. A later change to vm.text
    // reaches the view only after setViewModel or invalidateAll.
    if (bitmaskRead != 0) {
      if (vm != null) {
        text = vm.text;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // With a null model, text stays null and the view receives null.
      TextViewBindingAdapter.setText(this.textView, text);
    }
  }
}
