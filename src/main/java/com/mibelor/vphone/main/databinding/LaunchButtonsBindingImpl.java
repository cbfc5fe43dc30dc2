/*
 * Wires the launch screen's button to a SimulatedInstallNotice handler. The button gets a single
 * PositionClickListener with position 1, and that listener calls back into onItemClick.
 * onItemClick reads the current handler field and calls showNotice only when the handler is
 * non-null. Dirty bit 0x4 comes from invalidateAll and is the only bit executeBindings acts on,
 * where it installs the listener. Bit 0x1 comes from setHandler and makes no view change, because
 * the handler is looked up at click time.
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

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.main.click.PositionClickListener;
import com.mibelor.vphone.main.click.PositionClickListener.Callback;
import com.mibelor.vphone.module.launch.LaunchFragment.SimulatedInstallNotice;
import com.mibelor.vphone.module.launch.LaunchViewModel;

public class LaunchButtonsBindingImpl extends LaunchButtonsBinding implements Callback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Slot 1, the button, has no entry here. Slot 0 is the root, slot 2 the time text and slot 3
    // the date text.
    viewIdMap.put(R.id.tv_current_time, 2);
    viewIdMap.put(R.id.tv_current_date, 3);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  // listeners
  @Nullable
  private final View.OnClickListener clickListener;

  private long dirtyFlags = -1;

  public LaunchButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  private LaunchButtonsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 3 becomes dateText and slot 2 becomes timeText, following the superclass parameter
    // order.
    super(bindingComponent, root, 0, (android.widget.Button) bindings[1], (TextView) bindings[3],
        (TextView) bindings[2]);
    this.button.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new PositionClickListener(this, 1);
    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x4 marks the listener wiring as owed. executeBindings checks only this bit, so only
      // invalidateAll, including the call in the constructor, causes the button listener to be
      // set.
      dirtyFlags = 4L;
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
    // Dispatches on the variable id. Returns false for any id other than handler or viewModel so
    // the caller can tell the variable was not used here.
    boolean variableSet = true;
    if (BR.handler == variableId) {
      setHandler((SimulatedInstallNotice) variable);
    } else if (BR.viewModel == variableId) {
      setViewModel((LaunchViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandler(@Nullable SimulatedInstallNotice handler) {
    this.handler = handler;
    synchronized (this) {
      // Marks bit 0x1. For example, with flags at 0 this gives 1, and executeBindings then skips
      // the listener step because 1 & 0x4 is 0.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  /**
   * Only stores the model. It sets no dirty bit, and executeBindings never reads it.
   */
  public void setViewModel(@Nullable LaunchViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and zeroes the flags under the lock, so a setter that runs during the rebind leaves
    // its bit for the next pass instead of losing it.
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SimulatedInstallNotice handler = this.handler;
    if ((dirtyFlags & 0x4L) != 0) {
      this.button.setOnClickListener(clickListener);
    }
  }

  @Override
  public final void onItemClick(int position, View view) {
    // handler != null
    boolean handlerJavaLangObjectNull = false;
    // handler
    SimulatedInstallNotice handler = this.handler;

    // A null handler makes the click a no-op rather than a failure.
    handlerJavaLangObjectNull = (handler) != (null);
    if (handlerJavaLangObjectNull) {

      handler.showNotice();
    }
  }
}
