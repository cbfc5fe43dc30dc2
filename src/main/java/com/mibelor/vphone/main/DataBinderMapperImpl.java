/*
 * Maps the main module's layout resource ids and root-view tags to binding objects. A layout id
 * goes through INTERNAL_LAYOUT_ID_LOOKUP to a local index from 1 to 27. The switch in
 * getDataBinder then checks the root view's tag string and builds the binding class for that
 * index. getLayoutId runs the reverse path, from tag string back to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString turns a numeric variable id into its name. All
 * three tables are static, filled once in static initializers and only read afterwards.
 */
package com.mibelor.vphone.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.databinding.ActivityAntiListBinding;
import com.mibelor.vphone.main.databinding.ActivityCommonWebviewBinding;
import com.mibelor.vphone.main.databinding.ActivityMainBinding;
import com.mibelor.vphone.main.databinding.RomProgressBinding;
import com.mibelor.vphone.main.databinding.ToolbarPageBinding;
import com.mibelor.vphone.main.databinding.DialogCheckBoxBinding;
import com.mibelor.vphone.main.databinding.DialogUpdateBinding;
import com.mibelor.vphone.main.databinding.InnerSettingsBinding;
import com.mibelor.vphone.main.databinding.DialogPermissionGuideBinding;
import com.mibelor.vphone.main.databinding.FragmentAboutUsBinding;
import com.mibelor.vphone.main.databinding.FragmentDownloadRomBinding;
import com.mibelor.vphone.main.databinding.FragmentFeedbackBinding;
import com.mibelor.vphone.main.databinding.FlowBallSwitchBinding;
import com.mibelor.vphone.main.databinding.HelpExpandableBinding;
import com.mibelor.vphone.main.databinding.TextOnlyBindingImpl;
import com.mibelor.vphone.main.databinding.LaunchButtonsBindingImpl;
import com.mibelor.vphone.main.databinding.RefreshListBindingImpl;
import com.mibelor.vphone.main.databinding.ProfileBindingImpl;
import com.mibelor.vphone.main.databinding.UserInfoBindingImpl;
import com.mibelor.vphone.main.databinding.AboutUsBindingImpl;
import com.mibelor.vphone.main.databinding.PushItemBindingImpl;
import com.mibelor.vphone.main.databinding.PrivacyItemBindingImpl;
import com.mibelor.vphone.main.databinding.ItemQuickStartAppBinding;
import com.mibelor.vphone.main.databinding.ItemQuickStartAppGpBinding;
import com.mibelor.vphone.main.databinding.ItemSelectImageBinding;
import com.mibelor.vphone.main.databinding.LayoutLoadMoreBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every method reads the static tables, so any number of instances behave
 * the same and share one copy of each table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes run from 1 to 27 with no gaps and none is 0. SparseIntArray.get returns 0 for a
   * missing key, so getDataBinder reads 0 as "not one of these layouts" and only values above 0 as
   * real indexes. A new layout needs the next free index, here 28, a put in the static block, a
   * case in the switch and an entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYANTILIST = 1;

  private static final int LAYOUT_ACTIVITYCOMMONWEBVIEW = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYPREPAREROM = 4;

  private static final int LAYOUT_ACTIVITYPREPAREROMFORGP = 5;

  private static final int LAYOUT_ACTIVITYTITLE = 6;

  private static final int LAYOUT_BASEDIALOGPROMPT = 7;

  private static final int LAYOUT_DIALOGCOMMON = 8;

  private static final int LAYOUT_DIALOGDNS = 9;

  private static final int LAYOUT_DIALOGPERMISSIONGUIDE = 10;

  private static final int LAYOUT_FRAGMENTABOUTUS = 11;

  private static final int LAYOUT_FRAGMENTDOWNLOADROM = 12;

  private static final int LAYOUT_FRAGMENTFEEDBACK = 13;

  private static final int LAYOUT_FRAGMENTFLOWBALL = 14;

  private static final int LAYOUT_FRAGMENTHELP = 15;

  private static final int LAYOUT_FRAGMENTINFORMDETAIL = 16;

  private static final int LAYOUT_FRAGMENTLAUNCH = 17;

  private static final int LAYOUT_FRAGMENTMESSAGECENTER = 18;

  private static final int LAYOUT_FRAGMENTMINE = 19;

  private static final int LAYOUT_FRAGMENTMODIFYUSER = 20;

  private static final int LAYOUT_FRAGMENTVERSIONMANAGE = 21;

  private static final int LAYOUT_ITEMMESSAGE = 22;

  private static final int LAYOUT_ITEMPERMISSIONMANAGER = 23;

  private static final int LAYOUT_ITEMQUICKSTARTAPP = 24;

  private static final int LAYOUT_ITEMQUICKSTARTAPPGP = 25;

  private static final int LAYOUT_ITEMSELECTIMAGE = 26;

  private static final int LAYOUT_LAYOUTLOADMORE = 27;

  /**
   * The initial capacity of 27 equals the number of puts in the static block below. More entries
   * would still fit, because the array grows as needed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Keys are layout resource ids from ResourceIds.LayoutRes and values are the local indexes.
    // Each resource id may appear only once, since a second put with the same key would replace
    // the earlier index and make one switch case unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_anti_list, LAYOUT_ACTIVITYANTILIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_common_webview, LAYOUT_ACTIVITYCOMMONWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_prepare_rom, LAYOUT_ACTIVITYPREPAREROM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_prepare_rom_for_gp, LAYOUT_ACTIVITYPREPAREROMFORGP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_title, LAYOUT_ACTIVITYTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.base_dialog_prompt, LAYOUT_BASEDIALOGPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.dialog_common, LAYOUT_DIALOGCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.dialog_dns, LAYOUT_DIALOGDNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.dialog_permission_guide, LAYOUT_DIALOGPERMISSIONGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_download_rom, LAYOUT_FRAGMENTDOWNLOADROM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_feedback, LAYOUT_FRAGMENTFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_flow_ball, LAYOUT_FRAGMENTFLOWBALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_inform_detail, LAYOUT_FRAGMENTINFORMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_launch, LAYOUT_FRAGMENTLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_message_center, LAYOUT_FRAGMENTMESSAGECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_modify_user, LAYOUT_FRAGMENTMODIFYUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_version_manage, LAYOUT_FRAGMENTVERSIONMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.item_message, LAYOUT_ITEMMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.item_permission_manager, LAYOUT_ITEMPERMISSIONMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.item_quick_start_app, LAYOUT_ITEMQUICKSTARTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.item_quick_start_app_gp, LAYOUT_ITEMQUICKSTARTAPPGP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.item_select_image, LAYOUT_ITEMSELECTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibelor.vphone.main.ResourceIds.LayoutRes.layout_load_more, LAYOUT_LAYOUTLOADMORE);
  }

  /**
   * Turns one inflated root view into its binding. Every path either returns a new binding built
   * from component and view, returns null for a layout id not listed here, or throws when the
   * view's tag is missing or wrong.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the resource id of fragment_help yields 15. An id missing from the table, such
    // as a layout of another module, yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout skips the tag check entirely and reaches the final return null, so it
    // returns null instead of throwing.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known here, so a tagless view of a foreign layout
      // still gets null rather than an exception.
      Object tag = view.getTag();
      // For a known layout, a view without a tag is treated as an error, not a miss, and it throws
      // RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag to one exact string with equals, so a tag of another type or
      // any other text throws IllegalArgumentException naming the layout and the received tag.
      // Trace: index 15 with tag "layout/fragment_help_0" returns new
      // HelpExpandableBinding(component, view), while the same index with tag
      // "layout/fragment_mine_0" throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYANTILIST: {
          if("layout/activity_anti_list_0".equals(tag)) {
            return new ActivityAntiListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_anti_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMONWEBVIEW: {
          if("layout/activity_common_webview_0".equals(tag)) {
            return new ActivityCommonWebviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // This case and the next both construct RomProgressBinding. Callers get the same binding
        // class for activity_prepare_rom and activity_prepare_rom_for_gp, and only the expected
        // tag string differs.
        case  LAYOUT_ACTIVITYPREPAREROM: {
          if("layout/activity_prepare_rom_0".equals(tag)) {
            return new RomProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prepare_rom is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREPAREROMFORGP: {
          if("layout/activity_prepare_rom_for_gp_0".equals(tag)) {
            return new RomProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prepare_rom_for_gp is invalid. Received: " + tag);
        }
        // From here on, the binding class chosen for a layout often does not follow the layout's
        // name, as with activity_title and ToolbarPageBinding. The class for a layout has to be
        // read from its case here, not inferred from the name.
        case  LAYOUT_ACTIVITYTITLE: {
          if("layout/activity_title_0".equals(tag)) {
            return new ToolbarPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_title is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEDIALOGPROMPT: {
          if("layout/base_dialog_prompt_0".equals(tag)) {
            return new DialogCheckBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for base_dialog_prompt is invalid. Received: " + tag);
        }
        // dialog_common builds DialogUpdateBinding and base_dialog_prompt above builds
        // DialogCheckBoxBinding. Code that casts the result must cast to these classes.
        case  LAYOUT_DIALOGCOMMON: {
          if("layout/dialog_common_0".equals(tag)) {
            return new DialogUpdateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDNS: {
          if("layout/dialog_dns_0".equals(tag)) {
            return new InnerSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dns is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONGUIDE: {
          if("layout/dialog_permission_guide_0".equals(tag)) {
            return new DialogPermissionGuideBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTUS: {
          if("layout/fragment_about_us_0".equals(tag)) {
            return new FragmentAboutUsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOADROM: {
          if("layout/fragment_download_rom_0".equals(tag)) {
            return new FragmentDownloadRomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download_rom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEEDBACK: {
          if("layout/fragment_feedback_0".equals(tag)) {
            return new FragmentFeedbackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOWBALL: {
          if("layout/fragment_flow_ball_0".equals(tag)) {
            return new FlowBallSwitchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flow_ball is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if("layout/fragment_help_0".equals(tag)) {
            return new HelpExpandableBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        // This case and several after it construct classes ending in Impl. They receive the same
        // two arguments as the others, and the return type is still ViewDataBinding.
        case  LAYOUT_FRAGMENTINFORMDETAIL: {
          if("layout/fragment_inform_detail_0".equals(tag)) {
            return new TextOnlyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inform_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLAUNCH: {
          if("layout/fragment_launch_0".equals(tag)) {
            return new LaunchButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGECENTER: {
          if("layout/fragment_message_center_0".equals(tag)) {
            return new RefreshListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_center is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if("layout/fragment_mine_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMODIFYUSER: {
          if("layout/fragment_modify_user_0".equals(tag)) {
            return new UserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_modify_user is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERSIONMANAGE: {
          if("layout/fragment_version_manage_0".equals(tag)) {
            return new AboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_version_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMESSAGE: {
          if("layout/item_message_0".equals(tag)) {
            return new PushItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPERMISSIONMANAGER: {
          if("layout/item_permission_manager_0".equals(tag)) {
            return new PrivacyItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_permission_manager is invalid. Received: " + tag);
        }
        // This case and the next are separate layouts with separate binding classes and separate
        // tags. Passing the view of one with the id of the other throws.
        case  LAYOUT_ITEMQUICKSTARTAPP: {
          if("layout/item_quick_start_app_0".equals(tag)) {
            return new ItemQuickStartAppBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_quick_start_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMQUICKSTARTAPPGP: {
          if("layout/item_quick_start_app_gp_0".equals(tag)) {
            return new ItemQuickStartAppGpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_quick_start_app_gp is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTIMAGE: {
          if("layout/item_select_image_0".equals(tag)) {
            return new ItemSelectImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_select_image is invalid. Received: " + tag);
        }
        // This is the last case, index 27, matching the last constant. Every index from 1 to 27
        // has exactly one case, and each case returns or throws.
        case  LAYOUT_LAYOUTLOADMORE: {
          if("layout/layout_load_more_0".equals(tag)) {
            return new LayoutLoadMoreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_load_more is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id had no local index, because every known index returns or
    // throws inside the switch.
    return null;
  }

  /**
   * Array form of getDataBinder, taking several views for one layout id. It reads the tag only
   * from views[0] and ignores the tags of the other views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same 0-means-unknown rule as the single-view form.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // As in the single-view form, a known layout whose first view has no tag throws, and an
      // unknown layout never reads the tag.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases. For every layout id this method therefore returns null after the
      // tag check, or throws when the first view has no tag.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its layout resource id, the reverse of the tag check in
   * getDataBinder. For example, "layout/fragment_help_0" yields
   * ResourceIds.LayoutRes.fragment_help, and "layout/unknown_0" yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. Zero is also the result for any tag not in
    // the table, so callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // Accessing sKeys here triggers the first initialization of InnerLayoutIdLookup, if it has not
    // run yet.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The value is unboxed only after the null check, so an absent key gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a numeric variable id from InnerBrLookup. For example, 3 gives "data" and
   * 20 gives "viewModel".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key that was never put, so any id outside 0 to 20, such
    // as 21 or -1, makes this method return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding three mappers in a fixed order: the androidx base
   * adapters mapper, the connection module's mapper, then the support module's mapper. Each call
   * also creates new mapper instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mibelor.vphone.connection.DataBinderMapperImpl());
    result.add(new com.zero.support.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested holder class is initialized by the JVM on first access of sKeys. This table is
   * therefore built only when convertBrIdToString first runs, not when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 21 matches the 21 puts below, ids 0 through 20.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Ids are dense from 0 to 20, each with one name, so a new name needs id 21 and a matching
      // capacity change only for efficiency. The names follow alphabetical order after the first
      // entry.
      sKeys.put(0, "_all");
      sKeys.put(1, "button");
      sKeys.put(2, "clickListener");
      sKeys.put(3, "data");
      sKeys.put(4, "description");
      sKeys.put(5, "dialog");
      sKeys.put(6, "dnsServer");
      sKeys.put(7, "drawable");
      sKeys.put(8, "edit");
      sKeys.put(9, "enableCustom");
      sKeys.put(10, "holder");
      sKeys.put(11, "imageLink");
      sKeys.put(12, "infoBean");
      sKeys.put(13, "message");
      sKeys.put(14, "name");
      sKeys.put(15, "neverNotify");
      sKeys.put(16, "progress");
      sKeys.put(17, "qqGroup");
      sKeys.put(18, "rom");
      sKeys.put(19, "stage");
      sKeys.put(20, "viewModel");
    }
  }

  /**
   * Same lazy holder pattern as InnerBrLookup. Its map is built on the first getLayoutId call, and
   * getDataBinder never touches it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys must equal, character for character, the tag strings tested in the switch of
     * getDataBinder. If a key here differed from its case there, getLayoutId would return an id
     * whose binding the switch then rejects with IllegalArgumentException.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Each entry inverts one put in INTERNAL_LAYOUT_ID_LOOKUP together with its switch case.
      // Resource id goes to an index and then to an expected tag, and the tag comes back to the
      // same resource id here. For example, "layout/activity_anti_list_0" maps to
      // activity_anti_list, whose index is 1.
      sKeys.put("layout/activity_anti_list_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_anti_list);
      sKeys.put("layout/activity_common_webview_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_common_webview);
      sKeys.put("layout/activity_main_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_main);
      sKeys.put("layout/activity_prepare_rom_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_prepare_rom);
      sKeys.put("layout/activity_prepare_rom_for_gp_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_prepare_rom_for_gp);
      sKeys.put("layout/activity_title_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.activity_title);
      sKeys.put("layout/base_dialog_prompt_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.base_dialog_prompt);
      sKeys.put("layout/dialog_common_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.dialog_common);
      sKeys.put("layout/dialog_dns_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.dialog_dns);
      sKeys.put("layout/dialog_permission_guide_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.dialog_permission_guide);
      sKeys.put("layout/fragment_about_us_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_about_us);
      sKeys.put("layout/fragment_download_rom_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_download_rom);
      sKeys.put("layout/fragment_feedback_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_feedback);
      sKeys.put("layout/fragment_flow_ball_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_flow_ball);
      sKeys.put("layout/fragment_help_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_help);
      sKeys.put("layout/fragment_inform_detail_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_inform_detail);
      sKeys.put("layout/fragment_launch_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_launch);
      sKeys.put("layout/fragment_message_center_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_message_center);
      sKeys.put("layout/fragment_mine_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_mine);
      sKeys.put("layout/fragment_modify_user_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_modify_user);
      sKeys.put("layout/fragment_version_manage_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.fragment_version_manage);
      sKeys.put("layout/item_message_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.item_message);
      sKeys.put("layout/item_permission_manager_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.item_permission_manager);
      sKeys.put("layout/item_quick_start_app_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.item_quick_start_app);
      sKeys.put("layout/item_quick_start_app_gp_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.item_quick_start_app_gp);
      sKeys.put("layout/item_select_image_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.item_select_image);
      // This is the 27th entry, matching the 27 puts in INTERNAL_LAYOUT_ID_LOOKUP. A layout added
      // to one table but not the other can be inflated by id but not found by tag, or the reverse.
      sKeys.put("layout/layout_load_more_0", com.mibelor.vphone.main.ResourceIds.LayoutRes.layout_load_more);
    }
  }
}
