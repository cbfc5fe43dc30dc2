/*
 * Holds fixed integer ids for views, layouts, drawables, strings, one animation and one styleable
 * attribute group, grouped in nested classes. Callers refer to resources through these instead of
 * a generated R class. The values must equal the ids of the resources packaged with the app, or
 * lookups resolve to other resources or fail. Being compile-time constants, they are inlined into
 * every class that reads them.
 */
package com.message.jar.res;

public final class MessageJarResources {
    /**
     * Changing any value here takes effect only in classes recompiled afterwards, since the ints
     * are copied into callers at compile time.
     */
    public static final class Id {

        public static final int cb_box = 0x7f090080;
        public static final int fl_cb = 0x7f0900e6;
        public static final int fl_icon = 0x7f0900e8;
        public static final int fl_layer = 0x7f0900e9;
        public static final int ii_tabs = 0x7f090105;
        public static final int iv_arrow = 0x7f090110;
        public static final int iv_back = 0x7f090111;
        public static final int iv_empty = 0x7f090116;
        public static final int iv_icon = 0x7f090119;
        public static final int iv_portrait = 0x7f090121;
        public static final int iv_red_point = 0x7f090122;
        public static final int layout_container = 0x7f09012c;
        public static final int layout_top = 0x7f090131;
        public static final int rl_item = 0x7f0901cd;
        public static final int rv_message = 0x7f0901da;
        public static final int tv_action = 0x7f09026a;
        public static final int tv_content = 0x7f090271;
        public static final int tv_date = 0x7f090275;
        public static final int tv_name = 0x7f090290;
        public static final int tv_nickname = 0x7f090291;
        public static final int tv_reply_content = 0x7f090299;
        public static final int tv_time = 0x7f0902a0;
        public static final int tv_title = 0x7f0902a1;
        public static final int vp_information = 0x7f0902bd;
    }

    public static final class Layout {

        public static final int message_jar_activity_information_center = 0x7f0c009f;
        public static final int message_jar_fragment_message = 0x7f0c00a0;
        public static final int message_jar_item_infos = 0x7f0c00a1;
        public static final int message_jar_item_like_message = 0x7f0c00a2;
        public static final int message_jar_item_notify_message = 0x7f0c00a3;
        public static final int message_jar_item_reply_message = 0x7f0c00a4;
        public static final int message_jar_popup_options = 0x7f0c00a5;
    }

    public static final class Drawable2 {

        public static final int message_jar_bg_message_content = 0x7f08010b;
        public static final int message_jar_bg_notify_message = 0x7f08010c;
        public static final int message_jar_bg_popup_options = 0x7f08010d;
        public static final int message_jar_button_back = 0x7f08010e;
        public static final int message_jar_button_back_normal = 0x7f08010f;
        public static final int message_jar_cus_checked = 0x7f080110;
        public static final int message_jar_cus_unchecked = 0x7f080111;
        public static final int message_jar_custom_checkbox = 0x7f080112;
        public static final int message_jar_icon_activity = 0x7f080113;
        public static final int message_jar_icon_head = 0x7f080114;
        public static final int message_jar_icon_info_news = 0x7f080115;
        public static final int message_jar_icon_message = 0x7f080116;
        public static final int message_jar_icon_update = 0x7f080117;
        public static final int message_jar_icon_vip_new = 0x7f080118;
        public static final int message_jar_item_arrow = 0x7f080119;
        public static final int message_jar_notifice_center_red_point = 0x7f08011a;
        public static final int message_jar_user_setting = 0x7f08011b;
        public static final int no_infomation_bg = 0x7f080127;
    }

    /**
     * String resource ids, meant to be resolved through a Context or Resources getString call.
     */
    public static final class StringRes {

        public static final int message_jar_all_has_read = 0x7f0e0124;
        public static final int message_jar_cancel_information = 0x7f0e0125;
        public static final int message_jar_current_no_information = 0x7f0e0126;
        public static final int message_jar_current_no_information_for_edit = 0x7f0e0127;
        public static final int message_jar_current_no_ticket = 0x7f0e0128;
        public static final int message_jar_has_read = 0x7f0e0129;
        public static final int message_jar_information_center = 0x7f0e012a;
        public static final int message_jar_information_delete = 0x7f0e012b;
        public static final int message_jar_please_select_item = 0x7f0e012c;
        public static final int message_jar_remain_time = 0x7f0e012d;
        public static final int message_jar_tab_title_like = 0x7f0e012e;
        public static final int message_jar_tab_title_notify = 0x7f0e012f;
        public static final int message_jar_tab_title_reply = 0x7f0e0130;
    }

    public static final class Anim {
        public static final int message_jar_pop_window_translate_animation = 0x7f0f02e8;
    }

    /**
     * Follows the R.styleable pattern: one array of attribute ids plus index constants that point
     * into it.
     */
    public static final class Styleable {
        /**
         * Order matters, because the index constants below are positions in this array; reordering
         * or inserting entries changes which attribute each index reads.
         */
        public static final int[] InformationIndicator = {
                0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267
        };
        /**
         * Index 0 picks the first entry and index 4 (tab_visible_count) the fifth and last, so the
         * array must keep exactly these five entries in this order.
         */
        public static final int InformationIndicator_message_jar_tab_indicator_color = 0;
        public static final int InformationIndicator_message_jar_tab_indicator_height = 1;
        public static final int InformationIndicator_message_jar_tab_selected_color = 2;
        public static final int InformationIndicator_message_jar_tab_unselected_color = 3;
        public static final int InformationIndicator_message_jar_tab_visible_count = 4;
    }
}
