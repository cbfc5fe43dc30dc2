/*
 * Binds a help entry layout: a LinearLayout root holding an ExpandableTextView with a title
 * TextView and a content TextView. It has no variables and makes no data-driven updates.
 * mapBindings fills a four-slot array using viewIdMap, and the private constructor hands the slots
 * to ExpandableTextBinding in that class's parameter order. The dirty flag is set at construction
 * and cleared by executeBindings, which is the only work a rebind does.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.R;

public class HelpExpandableBinding extends ExpandableTextBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Slot 0 is the root, slot 1 the expandable view, slot 2 the title and slot 3 the content.
    viewIdMap.put(R.id.etv_help_1, 1);
    viewIdMap.put(R.id.titleText, 2);
    viewIdMap.put(R.id.contentText, 3);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * -1 sets every bit, so a pending rebind is reported until executeBindings first runs.
   */
  private long dirtyFlags = -1;

  public HelpExpandableBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  private HelpExpandableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
  ) {
    // The slots are reordered here to match the superclass parameters (content, expandable,
    // title). Slot 3 therefore becomes contentView and slot 2 becomes titleView.
    super(bindingComponent, root, 0,
        (TextView) bindings[3], (com.mibelor.vphone.weiget.ExpandableTextView) bindings[1], (TextView) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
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
    // Returns true for any id while keeping nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
