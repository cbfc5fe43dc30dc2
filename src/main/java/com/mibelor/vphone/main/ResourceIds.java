/*
 * Resolves the app's resource ids by name at run time instead of reading R's fields directly. Each
 * nested class stands for one resource type. When a nested class is first used, its static
 * initializer calls id once per field, which finds R's class for that type by reflection and reads
 * the field of the same name. A name that R lacks resolves to 0, so the gap shows up only where
 * the id is used.
 */
package com.mibelor.vphone.main;

/**
 * The app's resource ids grouped by kind, under the names the code uses; each equals the id of the
 * same name in R (0 while no such resource exists).
 */
public final class ResourceIds {

  /**
   * Builds the binary name of R's nested class, because Class.forName needs the dollar form. For
   * example, id("string", "cancel") loads R$string and reads its static field cancel.
   */
  private static int id(String type, String name) {
    try {
      // getInt(null) reads a static field. A field that is not a static int would throw
      // NullPointerException or IllegalArgumentException here instead. Those exceptions are not
      // caught and would fail the nested class's initialization.
      return Class.forName("com.mibelor.vphone.main.R$" + type).getField(name).getInt(null);
    } catch (ReflectiveOperationException e) {
      // ReflectiveOperationException covers both a missing R$type class and a missing field, so
      // either case gives 0. Zero is never a valid resource id, so it marks an absent name.
      return 0;
    }
  }

  /**
   * Layout ids, read from R$layout. These values come from a method call, so they are not
   * compile-time constants and cannot be used as case labels in a switch. Each one is computed
   * once, when LayoutRes is first used.
   */
  public static final class LayoutRes {
    /**
     * Each Java field name equals the string passed to id; renaming one without the other reads a
     * different R field.
     */
    public static final int activity_add_quick_start_app = id("layout", "activity_add_quick_start_app");
    public static final int activity_anti_list = id("layout", "activity_anti_list");
    public static final int activity_common_webview = id("layout", "activity_common_webview");
    /**
     * activity_main and main are separate names, each read from R$layout on its own.
     */
    public static final int activity_main = id("layout", "activity_main");
    public static final int activity_prepare_rom = id("layout", "activity_prepare_rom");
    public static final int activity_prepare_rom_for_gp = id("layout", "activity_prepare_rom_for_gp");
    public static final int activity_setting_main_gp = id("layout", "activity_setting_main_gp");
    public static final int activity_setting_resolving = id("layout", "activity_setting_resolving");
    public static final int activity_setting_virtual_key = id("layout", "activity_setting_virtual_key");
    public static final int activity_title = id("layout", "activity_title");
    public static final int base_dialog_prompt = id("layout", "base_dialog_prompt");
    public static final int dialog_common = id("layout", "dialog_common");
    public static final int dialog_dns = id("layout", "dialog_dns");
    public static final int dialog_permission_guide = id("layout", "dialog_permission_guide");
    public static final int dialog_prompt = id("layout", "dialog_prompt");
    public static final int fragment_about_us = id("layout", "fragment_about_us");
    public static final int fragment_download_rom = id("layout", "fragment_download_rom");
    public static final int fragment_feedback = id("layout", "fragment_feedback");
    public static final int fragment_flow_ball = id("layout", "fragment_flow_ball");
    public static final int fragment_help = id("layout", "fragment_help");
    public static final int fragment_inform_detail = id("layout", "fragment_inform_detail");
    public static final int fragment_launch = id("layout", "fragment_launch");
    public static final int fragment_message_center = id("layout", "fragment_message_center");
    public static final int fragment_mine = id("layout", "fragment_mine");
    public static final int fragment_modify_user = id("layout", "fragment_modify_user");
    public static final int fragment_version_manage = id("layout", "fragment_version_manage");
    public static final int item_install_app = id("layout", "item_install_app");
    public static final int item_layout_resolving = id("layout", "item_layout_resolving");
    public static final int item_layout_resolving_footer = id("layout", "item_layout_resolving_footer");
    public static final int item_message = id("layout", "item_message");
    public static final int item_permission_manager = id("layout", "item_permission_manager");
    public static final int item_quick_start_app = id("layout", "item_quick_start_app");
    public static final int item_quick_start_app_gp = id("layout", "item_quick_start_app_gp");
    public static final int item_select_image = id("layout", "item_select_image");
    public static final int layout_flow_window = id("layout", "layout_flow_window");
    public static final int layout_load_more = id("layout", "layout_load_more");
    /**
     * The last of LayoutRes's lookups; all of the lookups above run in declaration order within
     * the same initializer, one reflective call each.
     */
    public static final int main = id("layout", "main");
  }

  /**
   * View ids, read from R$id. The class is named ViewIds, but the lookup string stays id, since
   * only that string decides which R class is read.
   */
  public static final class ViewIds {
    /**
     * Field names keep R's own spelling, a mix of camelCase and underscored names, because each
     * must match R exactly.
     */
    public static final int addQuickStartAppButton = id("id", "addQuickStartAppButton");
    public static final int appIconImageView = id("id", "appIconImageView");
    public static final int appNameTextView = id("id", "appNameTextView");
    public static final int approveCellular = id("id", "approveCellular");
    public static final int bt_remove = id("id", "bt_remove");
    public static final int btn_confirm = id("id", "btn_confirm");
    public static final int btn_later = id("id", "btn_later");
    public static final int btn_left = id("id", "btn_left");
    public static final int btn_right = id("id", "btn_right");
    public static final int buttonChangeOrientation = id("id", "buttonChangeOrientation");
    public static final int buttonChangeTouchListener = id("id", "buttonChangeTouchListener");
    public static final int buttonCloseWindow = id("id", "buttonCloseWindow");
    public static final int content = id("id", "content");
    public static final int downloaderDashboard = id("id", "downloaderDashboard");
    public static final int editTextSearch = id("id", "editTextSearch");
    public static final int imageViewBack = id("id", "imageViewBack");
    public static final int installAppRecycleView = id("id", "installAppRecycleView");
    public static final int iv_clear = id("id", "iv_clear");
    public static final int iv_icon = id("id", "iv_icon");
    public static final int iv_selector = id("id", "iv_selector");
    public static final int linearLayoutController = id("id", "linearLayoutController");
    public static final int pauseButton = id("id", "pauseButton");
    public static final int progressAsFraction = id("id", "progressAsFraction");
    public static final int progressAsPercentage = id("id", "progressAsPercentage");
    public static final int progressAverageSpeed = id("id", "progressAverageSpeed");
    public static final int progressBar = id("id", "progressBar");
    public static final int progressTimeRemaining = id("id", "progressTimeRemaining");
    /**
     * progressBar and progress_bar are distinct names, looked up separately; each gives its own id
     * or 0.
     */
    public static final int progress_bar = id("id", "progress_bar");
    public static final int rb_not_tip_again = id("id", "rb_not_tip_again");
    public static final int rb_use_self = id("id", "rb_use_self");
    public static final int rb_virtual_key = id("id", "rb_virtual_key");
    public static final int resumeOverCellular = id("id", "resumeOverCellular");
    /**
     * The numbers in the rl_setting_ and setting_tv_ names are just part of the names; the code
     * gives them no order.
     */
    public static final int rl_setting_1 = id("id", "rl_setting_1");
    public static final int rl_setting_2 = id("id", "rl_setting_2");
    public static final int rl_setting_3 = id("id", "rl_setting_3");
    public static final int rl_setting_4 = id("id", "rl_setting_4");
    public static final int rl_setting_5 = id("id", "rl_setting_5");
    public static final int rl_setting_7 = id("id", "rl_setting_7");
    public static final int rv_content = id("id", "rv_content");
    public static final int setting_tv_1 = id("id", "setting_tv_1");
    public static final int setting_tv_2 = id("id", "setting_tv_2");
    public static final int setting_tv_3 = id("id", "setting_tv_3");
    public static final int setting_tv_5 = id("id", "setting_tv_5");
    /**
     * This statusText is a view id read from R$id. It is unrelated to BR.statusText, which is a
     * binding variable id from a separate numbering.
     */
    public static final int statusText = id("id", "statusText");
    public static final int surfaceView = id("id", "surfaceView");
    public static final int title = id("id", "title");
    public static final int toolbar = id("id", "toolbar");
    public static final int tv_content = id("id", "tv_content");
    public static final int tv_dpi = id("id", "tv_dpi");
    public static final int tv_prepare_tips_desc = id("id", "tv_prepare_tips_desc");
    public static final int tv_progress = id("id", "tv_progress");
    public static final int tv_resolving = id("id", "tv_resolving");
    public static final int tv_rom_operation = id("id", "tv_rom_operation");
    public static final int tv_title = id("id", "tv_title");
    public static final int virtual_key_rg = id("id", "virtual_key_rg");
    public static final int wifiSettingsButton = id("id", "wifiSettingsButton");
  }

  /**
   * String ids, read from R$string. These values go to calls such as Context.getString, which
   * throw Resources.NotFoundException when given 0.
   */
  public static final class StringIds {
    public static final int add_quick_start = id("string", "add_quick_start");
    public static final int advanced_configuration = id("string", "advanced_configuration");
    public static final int cancel = id("string", "cancel");
    public static final int check_download_status = id("string", "check_download_status");
    public static final int close_dialog = id("string", "close_dialog");
    public static final int confirm = id("string", "confirm");
    public static final int delete_current_resolution_tips = id("string", "delete_current_resolution_tips");
    public static final int device_id_reset_notice = id("string", "device_id_reset_notice");
    public static final int dialog_quick_cancel = id("string", "dialog_quick_cancel");
    public static final int dialog_quick_confirm = id("string", "dialog_quick_confirm");
    public static final int dialog_quick_message = id("string", "dialog_quick_message");
    public static final int dialog_quick_title = id("string", "dialog_quick_title");
    public static final int dns_shared_with_host = id("string", "dns_shared_with_host");
    public static final int downloading = id("string", "downloading");
    public static final int file_can_import = id("string", "file_can_import");
    public static final int flow_ball = id("string", "flow_ball");
    public static final int game_running_anti_dropping_tutorial = id("string", "game_running_anti_dropping_tutorial");
    public static final int go_clear = id("string", "go_clear");
    public static final int hint = id("string", "hint");
    public static final int install_rom_desc = id("string", "install_rom_desc");
    public static final int install_rom_text = id("string", "install_rom_text");
    public static final int kilobytes_per_second = id("string", "kilobytes_per_second");
    public static final int know_that = id("string", "know_that");
    public static final int manage_unknown_app = id("string", "manage_unknown_app");
    public static final int no_install_app = id("string", "no_install_app");
    public static final int reset_resolution = id("string", "reset_resolution");
    public static final int reset_virtual_key = id("string", "reset_virtual_key");
    public static final int reset_virtual_window_attribute = id("string", "reset_virtual_window_attribute");
    public static final int resolving_custom = id("string", "resolving_custom");
    public static final int resolving_default_1 = id("string", "resolving_default_1");
    public static final int resolving_dpi = id("string", "resolving_dpi");
    public static final int resolving_self = id("string", "resolving_self");
    public static final int resolving_setting = id("string", "resolving_setting");
    public static final int restart_cancel = id("string", "restart_cancel");
    public static final int restart_immediately = id("string", "restart_immediately");
    public static final int restart_system_for_virtual_key_tips = id("string", "restart_system_for_virtual_key_tips");
    public static final int restart_system_tips = id("string", "restart_system_tips");
    public static final int restart_system_tips_for_small_window = id("string", "restart_system_tips_for_small_window");
    public static final int rom_compat_hint = id("string", "rom_compat_hint");
    public static final int rom_download_fail = id("string", "rom_download_fail");
    /**
     * The eight rom_download_status_ names are separate lookups; the shared prefix means nothing
     * to the code.
     */
    public static final int rom_download_status_cancel = id("string", "rom_download_status_cancel");
    public static final int rom_download_status_complete = id("string", "rom_download_status_complete");
    public static final int rom_download_status_downloading = id("string", "rom_download_status_downloading");
    public static final int rom_download_status_extracting = id("string", "rom_download_status_extracting");
    public static final int rom_download_status_fetching = id("string", "rom_download_status_fetching");
    public static final int rom_download_status_transferring = id("string", "rom_download_status_transferring");
    public static final int rom_download_status_unknown_error = id("string", "rom_download_status_unknown_error");
    public static final int rom_download_status_waiting_wifi = id("string", "rom_download_status_waiting_wifi");
    public static final int state_failed = id("string", "state_failed");
    public static final int storage_notice = id("string", "storage_notice");
    public static final int submit_fail = id("string", "submit_fail");
    public static final int sure = id("string", "sure");
    public static final int text_button_pause = id("string", "text_button_pause");
    public static final int text_button_resume = id("string", "text_button_resume");
    public static final int time_remaining = id("string", "time_remaining");
    public static final int virtual_key = id("string", "virtual_key");
    public static final int wangzhe_helper = id("string", "wangzhe_helper");
  }

  /**
   * Drawable ids, read from R$drawable. When this class is first used, all six lookups run, even
   * if the caller needs only one.
   */
  public static final class DrawableRes {
    /**
     * The checked and unchecked names resolve independently, so one can be 0 while the other is
     * set.
     */
    public static final int drawable_definition_radio_checked = id("drawable", "drawable_definition_radio_checked");
    public static final int drawable_definition_radio_unchecked = id("drawable", "drawable_definition_radio_unchecked");
    public static final int ic_add_quick_app = id("drawable", "ic_add_quick_app");
    public static final int ic_install_rom = id("drawable", "ic_install_rom");
    public static final int ic_lock = id("drawable", "ic_lock");
    public static final int ic_unlock = id("drawable", "ic_unlock");
  }

  /**
   * Style ids, read from R$style. A theme id of 0 passed to Dialog's constructor selects the
   * default dialog theme rather than failing.
   */
  public static final class Styles {
    /**
     * Nested classes initialize separately, so reading Styles does not run the lookups of
     * LayoutRes, ViewIds, StringIds or DrawableRes.
     */
    public static final int app_dialog_theme = id("style", "app_dialog_theme");
    public static final int pop_custom_dialog_theme = id("style", "pop_custom_dialog_theme");
  }
}
