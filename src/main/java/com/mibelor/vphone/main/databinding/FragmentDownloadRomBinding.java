/*
 * Shows a RomDownloadViewModel's status, progress and count text in three views and keeps them
 * current. setViewModel registers the model as observed field 0, so any property change it
 * announces reaches onFieldChange, which sets the single dirty bit. executeBindings then rewrites
 * all three views from the model's getters.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mibelor.vphone.elf.ui.download.rom.RomDownloadViewModel;
import com.mibelor.vphone.main.BR;

/**
 * Binding of fragment_download_rom: status text, progress bar and "index/count" text of a
 * RomDownloadViewModel, rebound on each of its property changes.
 */
public class FragmentDownloadRomBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvStatus;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView tvProgress;

  @Bindable
  protected RomDownloadViewModel viewModel;

  /**
   * Holds -1 until the constructor's invalidateAll sets the one bit that is used, 1.
   */
  private long dirtyFlags = -1;

  public FragmentDownloadRomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots, the root plus three views, all found through binding tags because no id map is
    // given.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }

  private FragmentDownloadRomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed field: the view model.
    super(bindingComponent, root, 1);
    ((View) bindings[0]).setTag(null);
    tvStatus = (TextView) bindings[1];
    progressBar = (ProgressBar) bindings[2];
    tvProgress = (TextView) bindings[3];
    tvStatus.setTag(null);
    progressBar.setTag(null);
    tvProgress.setTag(null);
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
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      // A value of another type fails the cast with a ClassCastException.
      setViewModel((RomDownloadViewModel) variable);
      return true;
    }
    return false;
  }

  @Nullable
  public RomDownloadViewModel getViewModel() {
    return viewModel;
  }

  public void setViewModel(@Nullable RomDownloadViewModel viewModel) {
    // Registering before storing replaces the observation of any previous model; a null model just
    // drops the registration.
    updateRegistration(0, viewModel);
    this.viewModel = viewModel;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    // Tells anything observing this binding that its viewModel property changed.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    // Returning true for every field and property makes any change a full rebind; no property is
    // filtered.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There is one bit, so clearing it is enough; all three views are rewritten every time.
      dirtyFlags = 0;
    }
    RomDownloadViewModel vm = viewModel;
    TextViewBindingAdapter.setText(tvStatus, vm != null ? vm.getStatusText() : null);
    // With no model the bar drops to 0 and both texts are cleared.
    progressBar.setProgress(vm != null ? vm.getProgressValue() : 0);
    TextViewBindingAdapter.setText(tvProgress, vm != null ? vm.getProgressText() : null);
  }
}
