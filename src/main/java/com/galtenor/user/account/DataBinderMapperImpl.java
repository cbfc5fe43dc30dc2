/*
 * Maps this module's layout resources to their data binding classes for the data binding runtime.
 * A layout id is first turned into a local constant from 1 to 16 through layoutIds, then the root
 * view's tag is checked against the expected layout tag before the binding is built. getLayoutId
 * and convertBrIdToString answer the reverse lookups from two lazily built tables, and
 * collectDependencies names the library mapper this one relies on. Layouts not listed here give
 * null or 0.
 */
package com.galtenor.user.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.binding.AccountDestroyBindingImpl;
import com.galtenor.user.account.binding.AccountLoginBindingImpl;
import com.galtenor.user.account.binding.ForgotVerifyCodeBindingImpl;
import com.galtenor.user.account.binding.LinearLayoutBinding;
import com.galtenor.user.account.binding.LoginInputBinding;
import com.galtenor.user.account.binding.LoginLayoutBindingImpl;
import com.galtenor.user.account.binding.PasswordButtonsBindingImpl;
import com.galtenor.user.account.binding.PasswordFormBindingImpl;
import com.galtenor.user.account.binding.PasswordInputBindingImpl;
import com.galtenor.user.account.binding.PasswordLoginBindingImpl;
import com.galtenor.user.account.binding.PasswordSetBindingImpl;
import com.galtenor.user.account.binding.RegisterInputBinding;
import com.galtenor.user.account.binding.VerifyCodeBindingImpl;
import com.galtenor.user.account.binding.VerifyCodeBindingImpl2;
import com.galtenor.user.account.binding.VerifyCodeLinkBindingImpl;
import com.galtenor.user.account.binding.WechatLoginInputBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here; they follow the alphabetical order of the layout names.
   */
  final static int LAYOUT_ACCOUNTACTIVITYDESTORY = 1;

  final static int LAYOUT_ACCOUNTFRAGMENTBINDACCOUNT = 2;

  final static int LAYOUT_ACCOUNTFRAGMENTBINDWX = 3;

  final static int LAYOUT_ACCOUNTFRAGMENTINPUTACCOUNT = 4;

  final static int LAYOUT_ACCOUNTFRAGMENTINPUTACCOUNTBAK = 5;

  final static int LAYOUT_ACCOUNTFRAGMENTLOGINVIP = 6;

  final static int LAYOUT_ACCOUNTFRAGMENTLOGINWITHCODE = 7;

  final static int LAYOUT_ACCOUNTFRAGMENTLOGINWITHPWD = 8;

  final static int LAYOUT_ACCOUNTFRAGMENTREGISTER = 9;

  final static int LAYOUT_ACCOUNTFRAGMENTRESETPASSWORD = 10;

  final static int LAYOUT_ACCOUNTFRAGMENTRESETPWDNEWPWD = 11;

  final static int LAYOUT_ACCOUNTFRAGMENTRESETPWDVERIFYCODE = 12;

  final static int LAYOUT_ACCOUNTFRAGMENTSETPASSWORD = 13;

  final static int LAYOUT_ACCOUNTFRAGMENTVERIFYACCOUNT = 14;

  final static int LAYOUT_ACCOUNTLAYOUTLOGINACCOUNT = 15;

  final static int LAYOUT_ACCOUNTLAYOUTPASSWORDINPUT = 16;

  /**
   * Keyed by layout resource id, with the local constants above as values; sixteen entries,
   * matching the capacity.
   */
  private static final SparseIntArray layoutIds;

  static {
    // Built once when the class loads, before any getDataBinder call can read it.
    layoutIds = new SparseIntArray(16);
    // Both sides are unique, so each of the sixteen layouts maps to exactly one local constant.
    layoutIds.put(AccountResources.LayoutIds.account_activity_destory, LAYOUT_ACCOUNTACTIVITYDESTORY);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_bind_account, LAYOUT_ACCOUNTFRAGMENTBINDACCOUNT);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_bind_wx, LAYOUT_ACCOUNTFRAGMENTBINDWX);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_input_account, LAYOUT_ACCOUNTFRAGMENTINPUTACCOUNT);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_input_account_bak, LAYOUT_ACCOUNTFRAGMENTINPUTACCOUNTBAK);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_login_vip, LAYOUT_ACCOUNTFRAGMENTLOGINVIP);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_login_with_code, LAYOUT_ACCOUNTFRAGMENTLOGINWITHCODE);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_login_with_pwd, LAYOUT_ACCOUNTFRAGMENTLOGINWITHPWD);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_register, LAYOUT_ACCOUNTFRAGMENTREGISTER);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_reset_password, LAYOUT_ACCOUNTFRAGMENTRESETPASSWORD);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_reset_pwd_new_pwd, LAYOUT_ACCOUNTFRAGMENTRESETPWDNEWPWD);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_reset_pwd_verify_code, LAYOUT_ACCOUNTFRAGMENTRESETPWDVERIFYCODE);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_set_password, LAYOUT_ACCOUNTFRAGMENTSETPASSWORD);
    layoutIds.put(AccountResources.LayoutIds.account_fragment_verify_account, LAYOUT_ACCOUNTFRAGMENTVERIFYACCOUNT);
    layoutIds.put(AccountResources.LayoutIds.account_layout_login_account, LAYOUT_ACCOUNTLAYOUTLOGINACCOUNT);
    layoutIds.put(AccountResources.LayoutIds.account_layout_password_input, LAYOUT_ACCOUNTLAYOUTPASSWORDINPUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example the id of account_fragment_register maps to 9, the view's tag must then equal
    // layout/account_fragment_register_0, and a ForgotVerifyCodeBindingImpl is returned; an
    // unlisted id maps to 0 and falls straight to null.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only the sixteen listed layouts pass; checking for a positive value is enough since every
    // local constant is at least 1.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is rejected, since the tag is the only check
      // here that the view matches the expected layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The binding class for each layout is fixed by this switch, not by name:
      // account_fragment_bind_account, for instance, yields LoginInputBinding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTACTIVITYDESTORY: {
          // Only the _0 tag is accepted; any other tag, such as another layout's or a different
          // suffix, throws with the received value in the message.
          if ("layout/account_activity_destory_0".equals(tag)) {
            return new AccountDestroyBindingImpl(component, view);
          }
          // The message names the layout and the tag that arrived, which separates a mismatched
          // view from the missing-tag case above.
          throw new IllegalArgumentException("The tag for account_activity_destory is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTBINDACCOUNT: {
          if ("layout/account_fragment_bind_account_0".equals(tag)) {
            return new LoginInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_bind_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTBINDWX: {
          if ("layout/account_fragment_bind_wx_0".equals(tag)) {
            return new LinearLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_bind_wx is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTINPUTACCOUNT: {
          if ("layout/account_fragment_input_account_0".equals(tag)) {
            return new WechatLoginInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_input_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTINPUTACCOUNTBAK: {
          if ("layout/account_fragment_input_account_bak_0".equals(tag)) {
            return new RegisterInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_input_account_bak is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTLOGINVIP: {
          if ("layout/account_fragment_login_vip_0".equals(tag)) {
            return new VerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_login_vip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTLOGINWITHCODE: {
          if ("layout/account_fragment_login_with_code_0".equals(tag)) {
            return new VerifyCodeLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_login_with_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTLOGINWITHPWD: {
          if ("layout/account_fragment_login_with_pwd_0".equals(tag)) {
            return new PasswordFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_login_with_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTREGISTER: {
          if ("layout/account_fragment_register_0".equals(tag)) {
            return new ForgotVerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTRESETPASSWORD: {
          if ("layout/account_fragment_reset_password_0".equals(tag)) {
            return new PasswordLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTRESETPWDNEWPWD: {
          if ("layout/account_fragment_reset_pwd_new_pwd_0".equals(tag)) {
            return new PasswordSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_reset_pwd_new_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTRESETPWDVERIFYCODE: {
          if ("layout/account_fragment_reset_pwd_verify_code_0".equals(tag)) {
            // Two binding classes differ only by the 2 suffix: reset_pwd_verify_code gets
            // VerifyCodeBindingImpl2 while login_vip gets VerifyCodeBindingImpl.
            return new VerifyCodeBindingImpl2(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_reset_pwd_verify_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTSETPASSWORD: {
          if ("layout/account_fragment_set_password_0".equals(tag)) {
            return new PasswordButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_set_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTFRAGMENTVERIFYACCOUNT: {
          if ("layout/account_fragment_verify_account_0".equals(tag)) {
            return new LoginLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_verify_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTLAYOUTLOGINACCOUNT: {
          if ("layout/account_layout_login_account_0".equals(tag)) {
            return new AccountLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_layout_login_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTLAYOUTPASSWORDINPUT: {
          if ("layout/account_layout_password_input_0".equals(tag)) {
            return new PasswordInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_layout_password_input is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in layoutIds, since every case above returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array cannot supply a tag, so null is returned before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same layout lookup as the single-view method, so an unlisted layout returns null without
    // reading any tag.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and a known layout still needs one.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // This throws even though no case below uses the tag, so an untagged first view of a known
        // layout ends here.
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for any tagged known layout this method also ends at null and builds
      // no binding from a view array.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the tag check above: for example layout/account_fragment_register_0 gives the
    // register layout's resource id, while null or an unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    // The first call loads InnerLayoutIdLookup, which fills its map in its static initializer.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key yields null from the map, which becomes 0 here rather than being unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 30 return their names from InnerBrLookup; SparseArray.get returns null for any
    // other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Mappers of the libraries this one depends on; the root mapper joins the app's modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because this class has the same simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A new list is built on each call.
    return result;
  }

  /**
   * Holder class: the JVM initializes it, and so fills the table, on the first convertBrIdToString
   * call rather than when the mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 31 matches ids 0 to 30; id 0 is _all, the name data binding uses for every property
     * at once.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(31);

    static {
      // Names after _all are in alphabetical order, so each id is the name's position in that
      // order.
      sKeys.put(0, "_all");
      sKeys.put(1, "account");
      sKeys.put(2, "bindingAccount");
      sKeys.put(3, "bindingListener");
      sKeys.put(4, "bindingPassword");
      sKeys.put(5, "button");
      sKeys.put(6, "clickListener");
      sKeys.put(7, "data");
      sKeys.put(8, "description");
      sKeys.put(9, "dialog");
      sKeys.put(10, "dnsServer");
      sKeys.put(11, "drawable");
      sKeys.put(12, "edit");
      sKeys.put(13, "empty");
      sKeys.put(14, "enableCustom");
      sKeys.put(15, "handler");
      sKeys.put(16, "holder");
      sKeys.put(17, "imageLink");
      sKeys.put(18, "infoBean");
      sKeys.put(19, "loginHandler");
      sKeys.put(20, "message");
      sKeys.put(21, "name");
      sKeys.put(22, "neverNotify");
      sKeys.put(23, "progress");
      sKeys.put(24, "qqGroup");
      sKeys.put(25, "registerHandler");
      sKeys.put(26, "rom");
      sKeys.put(27, "setPwdHandler");
      sKeys.put(28, "stage");
      sKeys.put(29, "verifyHandler");
      sKeys.put(30, "viewModel");
    }
  }

  /**
   * Holds the tag-to-resource-id map used by getLayoutId and, like InnerBrLookup, is filled on
   * first use; its sixteen keys are the same tag strings getDataBinder expects for each layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/account_activity_destory_0", com.galtenor.user.account.AccountResources.LayoutIds.account_activity_destory);
      sKeys.put("layout/account_fragment_bind_account_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_bind_account);
      sKeys.put("layout/account_fragment_bind_wx_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_bind_wx);
      sKeys.put("layout/account_fragment_input_account_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_input_account);
      sKeys.put("layout/account_fragment_input_account_bak_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_input_account_bak);
      sKeys.put("layout/account_fragment_login_vip_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_login_vip);
      sKeys.put("layout/account_fragment_login_with_code_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_login_with_code);
      sKeys.put("layout/account_fragment_login_with_pwd_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_login_with_pwd);
      sKeys.put("layout/account_fragment_register_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_register);
      sKeys.put("layout/account_fragment_reset_password_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_reset_password);
      sKeys.put("layout/account_fragment_reset_pwd_new_pwd_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_reset_pwd_new_pwd);
      sKeys.put("layout/account_fragment_reset_pwd_verify_code_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_reset_pwd_verify_code);
      sKeys.put("layout/account_fragment_set_password_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_set_password);
      sKeys.put("layout/account_fragment_verify_account_0", com.galtenor.user.account.AccountResources.LayoutIds.account_fragment_verify_account);
      sKeys.put("layout/account_layout_login_account_0", com.galtenor.user.account.AccountResources.LayoutIds.account_layout_login_account);
      sKeys.put("layout/account_layout_password_input_0", com.galtenor.user.account.AccountResources.LayoutIds.account_layout_password_input);
    }
  }
}
