/*
 * Connects the profile page's views to a ClickHandler through two paths. Three
 * PositionClickListener instances (positions 1 to 3) are installed once when invalidateAll has
 * run; they call onItemClick, which reads the current handler at click time. Six handler-specific
 * listener objects are installed on the page rows and the login area whenever the handler or the
 * whole binding is dirty, and they are removed when the handler is null. Dirty bit 0x1 comes from
 * setHandler and 0x4 from invalidateAll. Mask 0x5 tests either bit.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.main.click.PositionClickListener;
import com.mibelor.vphone.main.click.PositionClickListener.Callback;
import com.mibelor.vphone.weiget.CustomImageView;
import com.ralmemex.xmaster.feedback.MineFragment.ClickHandler;
import com.ralmemex.xmaster.feedback.MineViewModel;

public class ProfileBindingImpl extends ProfileBinding implements Callback {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Slots 11 to 17 are found by id. Slots 0 to 10 are the views whose tags the constructor
    // clears.
    viewIdMap.put(R.id.tv_title, 11);
    viewIdMap.put(R.id.btn_right, 12);
    viewIdMap.put(R.id.iv_message_red_point, 13);
    viewIdMap.put(R.id.iv_head, 14);
    viewIdMap.put(R.id.rl_login, 15);
    viewIdMap.put(R.id.tv_login, 16);
    viewIdMap.put(R.id.tv_login_desc, 17);
  }

  // views
  @NonNull
  private final LinearLayout containerLayout;

  @NonNull
  private final LinearLayout headerLayout;

  @NonNull
  private final RelativeLayout loginLayout2;

  @NonNull
  private final RelativeLayout settingsLayout;

  // listeners
  @Nullable
  private final View.OnClickListener onRightClickListener;

  @Nullable
  private final View.OnClickListener onAvatarClickListener;

  @Nullable
  private final View.OnClickListener onSettingsClickListener;

  private long dirtyFlags = -1;

  public ProfileBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewIdMap));
  }

  private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot mapping: loginButton 2, rightButton 12, avatar 14, red point 13, loginLayout 15,
    // page1Text 10, settingsText 6, versionCheckText 9, page3Text 8, page2Text 7, loginText 16,
    // loginDescText 17, permissionsText 5, titleText 11.
    super(bindingComponent, root, 0, (android.widget.Button) bindings[2],
        (ImageView) bindings[12], (CustomImageView) bindings[14],
        (ImageView) bindings[13], (RelativeLayout) bindings[15],
        (TextView) bindings[10], (TextView) bindings[6],
        (TextView) bindings[9], (TextView) bindings[8],
        (TextView) bindings[7], (TextView) bindings[16],
        (TextView) bindings[17], (TextView) bindings[5],
        (TextView) bindings[11]);
    this.loginButton.setTag(null);
    this.containerLayout = (LinearLayout) bindings[0];
    this.containerLayout.setTag(null);
    this.headerLayout = (LinearLayout) bindings[1];
    this.headerLayout.setTag(null);
    // Slot 3 is a second RelativeLayout, separate from the public loginLayout in slot 15. It is
    // the view that receives the profile click.
    this.loginLayout2 = (RelativeLayout) bindings[3];
    this.loginLayout2.setTag(null);
    this.settingsLayout = (RelativeLayout) bindings[4];
    this.settingsLayout.setTag(null);
    this.page1Text.setTag(null);
    this.settingsText.setTag(null);
    this.versionCheckText.setTag(null);
    this.page3Text.setTag(null);
    this.page2Text.setTag(null);
    this.permissionsText.setTag(null);
    setRootTag(root);
    // listeners
    onRightClickListener = new PositionClickListener(this, 3);
    onAvatarClickListener = new PositionClickListener(this, 1);
    onSettingsClickListener = new PositionClickListener(this, 2);
    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x4 alone. Combined with a later setHandler it becomes 0x5, and both wiring blocks in
      // executeBindings then run.
      dirtyFlags = 0x4L;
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
    if (BR.handler == variableId) {
      setHandler((ClickHandler) variable);
    } else if (BR.viewModel == variableId) {
      setViewModel((MineViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandler(@Nullable ClickHandler handler) {
    this.handler = handler;
    synchronized (this) {
      // ORs in 0x1 so executeBindings rebuilds the six row listeners. For example, flags 0 become
      // 1, which passes the 0x5 test but not the 0x4 test.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  /**
   * Stores the model without setting a dirty bit, and executeBindings does not read it.
   */
  public void setViewModel(@Nullable MineViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {


    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, so a concurrent setHandler leaves its bit for
    // the next rebind.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ClickHandler handler = this.handler;
    // These locals stay null when the handler is null, and the second 0x5 block then clears the
    // six listeners.
    OpenProfileListener profileClick = null;
    OpenPage1Listener page1Click = null;
    OpenSettingsListener settingsClick = null;
    OpenPage3Listener page3Click = null;
    OpenPage2Listener page2Click = null;
    OpenPermissionsListener permissionsClick = null;
    // the handler's listeners are created once and reused on every rebind
    if ((dirtyFlags & 0x5L) != 0 && handler != null) {
      if (openProfileListener == null) {
        openProfileListener = new OpenProfileListener();
      }
      profileClick = openProfileListener.setValue(handler);
      if (openPage2Listener == null) {
        openPage2Listener = new OpenPage2Listener();
      }
      page2Click = openPage2Listener.setValue(handler);
      if (openPermissionsListener == null) {
        openPermissionsListener = new OpenPermissionsListener();
      }
      permissionsClick = openPermissionsListener.setValue(handler);
      if (openPage3Listener == null) {
        openPage3Listener = new OpenPage3Listener();
      }
      page3Click = openPage3Listener.setValue(handler);
      if (openSettingsListener == null) {
        openSettingsListener = new OpenSettingsListener();
      }
      settingsClick = openSettingsListener.setValue(handler);
      if (openPage1Listener == null) {
        openPage1Listener = new OpenPage1Listener();
      }
      page1Click = openPage1Listener.setValue(handler);
    }
    // Runs only after invalidateAll. The position listeners read the handler at click time, so a
    // handler change alone need not reinstall them.
    if ((dirtyFlags & 0x4L) != 0) {
      this.loginButton.setOnClickListener(onAvatarClickListener);
      this.settingsLayout.setOnClickListener(onSettingsClickListener);
      this.versionCheckText.setOnClickListener(onRightClickListener);
    }
    // Runs for either bit. For example, after setHandler(null) the flags are 0x1, the creation
    // block is skipped because the handler is null, and this block sets all six listeners to null.
    // The three position listeners stay in place and do nothing on click while the handler is
    // null.
    if ((dirtyFlags & 0x5L) != 0) {
      this.loginLayout2.setOnClickListener(profileClick);
      this.page1Text.setOnClickListener(page1Click);
      this.settingsText.setOnClickListener(settingsClick);
      this.page3Text.setOnClickListener(page3Click);
      this.page2Text.setOnClickListener(page2Click);
      this.permissionsText.setOnClickListener(permissionsClick);
    }
  }

  /**
   * Created on the first rebind that has a non-null handler, then reused. setValue swaps in the
   * new handler.
   */
  private OpenProfileListener openProfileListener;

  private OpenPage1Listener openPage1Listener;

  private OpenSettingsListener openSettingsListener;

  private OpenPage3Listener openPage3Listener;

  private OpenPage2Listener openPage2Listener;

  private OpenPermissionsListener openPermissionsListener;

  @Override
  public final void onItemClick(int position, View view) {
    // handler != null
    boolean handlerJavaLangObjectNull = false;
    // handler
    ClickHandler handler = this.handler;

    // Each position matches one listener created in the constructor. Any other position does
    // nothing.
    switch (position) {
      case 1: {
        // The handler is read once into a local at the start, so every case uses the same handler
        // value.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


          handler.onLoginButtonClick();
        }
        break;
      }
      case 2: {
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


          handler.onSettingsClick();
        }
        break;
      }
      case 3: {
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


          handler.onVersionCheckClick();
        }
        break;
      }
    }
  }
  /**
   * Forwards the login area click to openProfile. setValue returns null for a null handler, and
   * executeBindings then installs no listener.
   */
  public static class OpenProfileListener implements View.OnClickListener{
    private ClickHandler value;
    public OpenProfileListener setValue(ClickHandler value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Dereferences value without a check. It is only installed after setValue returned this,
      // which happens only for a non-null value.
      this.value.openProfile(arg0);
    }
  }
  /**
   * Forwards page1Text clicks to openPage1. setValue follows the same null rule as
   * OpenProfileListener.
   */
  public static class OpenPage1Listener implements View.OnClickListener{
    private ClickHandler value;
    public OpenPage1Listener setValue(ClickHandler value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.openPage1(arg0);
    }
  }
  /**
   * Forwards settingsText clicks to openSettings. This is separate from settingsLayout, which goes
   * through position 2 to onSettingsClick.
   */
  public static class OpenSettingsListener implements View.OnClickListener{
    private ClickHandler value;
    public OpenSettingsListener setValue(ClickHandler value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.openSettings(arg0);
    }
  }
  /**
   * Forwards page3Text clicks to openPage3. It returns null from setValue when given no handler.
   */
  public static class OpenPage3Listener implements View.OnClickListener{
    private ClickHandler value;
    public OpenPage3Listener setValue(ClickHandler value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.openPage3(arg0);
    }
  }
  /**
   * Forwards page2Text clicks to openPage2. It returns null from setValue when given no handler.
   */
  public static class OpenPage2Listener implements View.OnClickListener{
    private ClickHandler value;
    public OpenPage2Listener setValue(ClickHandler value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.openPage2(arg0);
    }
  }
  /**
   * Forwards permissionsText clicks to openPermissions. It returns null from setValue when given
   * no handler.
   */
  public static class OpenPermissionsListener implements View.OnClickListener{
    private ClickHandler value;
    public OpenPermissionsListener setValue(ClickHandler value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.openPermissions(arg0);
    }
  }
}
