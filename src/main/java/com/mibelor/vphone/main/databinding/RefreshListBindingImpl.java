/*
 * Binds the pull-to-refresh list layout under a RelativeLayout root. It has no variables and no
 * data-driven updates. mapBindings fills a three-slot array from viewIdMap, and the private
 * constructor hands slot 2 (the list) and slot 1 (the refresh layout) to RefreshListBinding. The
 * dirty flag starts set, and each rebind only clears it.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.R;

public class RefreshListBindingImpl extends RefreshListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Slot 0 is the root, slot 1 the SwipeRefreshLayout and slot 2 the RecyclerView.
    viewIdMap.put(R.id.swipe_refresh, 1);
    viewIdMap.put(R.id.recycler_view, 2);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Starts as -1 so a rebind is reported as pending right after construction.
   */
  private long dirtyFlags = -1;

  public RefreshListBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
  }

  private RefreshListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The slots are passed in reverse to match the superclass parameter order: RecyclerView first,
    // then the refresh layout.
    super(bindingComponent, root, 0, (androidx.recyclerview.widget.RecyclerView) bindings[2],
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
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
    // Reports any variable id as accepted without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole rebind. Afterwards hasPendingBindings returns false until
    // invalidateAll runs again.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
