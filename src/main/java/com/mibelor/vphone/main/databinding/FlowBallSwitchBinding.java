/*
 * Binds a layout with a LinearLayout root, a label and a SwitchButton. It exposes no bindable
 * variables and makes no data-driven view updates. The public constructor has mapBindings walk the
 * root into a three-slot array, placing views by id through viewIdMap. The private constructor
 * casts the slots into the SwitchRowBinding fields and then marks the binding dirty. A rebind only
 * clears the dirty flag, so hasPendingBindings reports true from construction until the first
 * executeBindings.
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

public class FlowBallSwitchBinding extends SwitchRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Slot numbers index the bindings array. Slot 0 is the root, slot 1 the label and slot 2 the
    // switch, matching the casts in the private constructor.
    viewIdMap.put(R.id.tv_flow_ball_toggle, 1);
    viewIdMap.put(R.id.sb_flow_ball, 2);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts as -1, with every bit set, so the binding counts as pending even before invalidateAll
   * runs. Any nonzero value means a rebind is owed.
   */
  private long dirtyFlags = -1;

  public FlowBallSwitchBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
  }

  private FlowBallSwitchBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.mibelor.vphone.weiget.SwitchButton) bindings[2],
        (TextView) bindings[1]);
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tag on the root layout, then setRootTag records this binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A single bit is enough, because executeBindings clears the flags and does nothing else.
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
    // Reports every variable id as set but stores nothing, so no value passed here reaches the
    // views.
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
