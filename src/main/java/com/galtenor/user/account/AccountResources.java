/*
 * Re-exports the account screens' Android resource ids, grouped by resource type into nested
 * holder classes: LayoutIds maps R.layout, IdRes maps R.id, StringIds maps R.string, AnimRes maps
 * R.anim, DrawableIds maps R.drawable, ColorIds maps R.color, StyleIds maps R.style and
 * StyleableIds maps R.styleable. Each field reads the R field of the same name in that type, so
 * renaming or deleting a resource stops this class from compiling until the matching field is
 * changed too. To add a resource here, put a same-named field in the holder for its type.
 */
package com.galtenor.user.account;

/**
 * The account screens' resource ids, named as in R.
 */
public final class AccountResources {
    /**
     * Layout ids for the account screens' activities, fragments, dialog and reusable layouts. Each
     * value is a resource id, not an inflated view.
     */
    public static final class LayoutIds {
        public static final int account_activity_destory = R.layout.account_activity_destory;
        public static final int account_activity_register_login = R.layout.account_activity_register_login;
        public static final int account_dialog_custom = R.layout.account_dialog_custom;
        public static final int account_fragment_bind_account = R.layout.account_fragment_bind_account;
        public static final int account_fragment_bind_wx = R.layout.account_fragment_bind_wx;
        public static final int account_fragment_input_account = R.layout.account_fragment_input_account;
        public static final int account_fragment_input_account_bak = R.layout.account_fragment_input_account_bak;
        public static final int account_fragment_login_vip = R.layout.account_fragment_login_vip;
        public static final int account_fragment_login_with_code = R.layout.account_fragment_login_with_code;
        public static final int account_fragment_login_with_pwd = R.layout.account_fragment_login_with_pwd;
        public static final int account_fragment_register = R.layout.account_fragment_register;
        public static final int account_fragment_reset_password = R.layout.account_fragment_reset_password;
        public static final int account_fragment_reset_pwd_new_pwd = R.layout.account_fragment_reset_pwd_new_pwd;
        public static final int account_fragment_reset_pwd_verify_code = R.layout.account_fragment_reset_pwd_verify_code;
        public static final int account_fragment_set_password = R.layout.account_fragment_set_password;
        public static final int account_fragment_verify_account = R.layout.account_fragment_verify_account;
        public static final int account_layout_login_account = R.layout.account_layout_login_account;
        public static final int account_layout_login_verify_code = R.layout.account_layout_login_verify_code;
        public static final int account_layout_password_input = R.layout.account_layout_password_input;
    }
    /**
     * View ids from R.id; unlike most holders this one is named with a Res suffix, as is AnimRes.
     * The same id can appear in more than one layout, so a lookup only finds the view inside the
     * layout that is currently inflated.
     */
    public static final class IdRes {
        public static final int check_box = R.id.check_box;
        public static final int code_checker = R.id.code_checker;
        public static final int edt_verify_code = R.id.edt_verify_code;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_wx_login = R.id.iv_wx_login;
        public static final int layout_content = R.id.layout_content;
        public static final int ll_input = R.id.ll_input;
        public static final int pi_pwd = R.id.pi_pwd;
        public static final int pi_pwd_one = R.id.pi_pwd_one;
        public static final int pi_pwd_two = R.id.pi_pwd_two;
        public static final int tv_countdown = R.id.tv_countdown;
        public static final int tv_get_code = R.id.tv_get_code;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_notice = R.id.tv_notice;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_wx_login = R.id.tv_wx_login;
        public static final int vcc_checker = R.id.vcc_checker;
    }
    /**
     * String resource ids; the int values are ids, not text. Resolve them with Context.getString
     * or a setText(int) overload before showing, joining or comparing them, since treating the id
     * as a number gives no text.
     */
    public static final class StringIds {
        public static final int account_bind_account_title = R.string.account_bind_account_title;
        public static final int account_check_account_pwd = R.string.account_check_account_pwd;
        public static final int account_destroy_need_check = R.string.account_destroy_need_check;
        public static final int account_destroy_phone_number = R.string.account_destroy_phone_number;
        public static final int account_destroy_result_tip = R.string.account_destroy_result_tip;
        public static final int account_destroy_result_tip_highLight = R.string.account_destroy_result_tip_highLight;
        public static final int account_has_register = R.string.account_has_register;
        public static final int account_input_password = R.string.account_input_password;
        public static final int account_login_set_password = R.string.account_login_set_password;
        public static final int account_login_success = R.string.account_login_success;
        public static final int account_login_verify_code_get_after = R.string.account_login_verify_code_get_after;
        public static final int account_network_unavailable = R.string.account_network_unavailable;
        public static final int account_no_register = R.string.account_no_register;
        public static final int account_please_wait_a_moment = R.string.account_please_wait_a_moment;
        public static final int account_prompt_quit_login_register = R.string.account_prompt_quit_login_register;
        public static final int account_prompt_quit_login_with_code = R.string.account_prompt_quit_login_with_code;
        public static final int account_prompt_quit_login_with_pwd = R.string.account_prompt_quit_login_with_pwd;
        public static final int account_prompt_quit_modify_password = R.string.account_prompt_quit_modify_password;
        public static final int account_prompt_quit_modify_pwd = R.string.account_prompt_quit_modify_pwd;
        public static final int account_reset_pwd = R.string.account_reset_pwd;
        public static final int account_reset_pwd_title = R.string.account_reset_pwd_title;
        public static final int account_server_exception = R.string.account_server_exception;
        public static final int account_set_password = R.string.account_set_password;
        public static final int account_two_unlike = R.string.account_two_unlike;
        public static final int account_user_account_error = R.string.account_user_account_error;
        public static final int account_user_get_code_has_send = R.string.account_user_get_code_has_send;
        public static final int account_user_get_code_reach_limit = R.string.account_user_get_code_reach_limit;
        public static final int account_user_get_identify_code_failed = R.string.account_user_get_identify_code_failed;
        public static final int account_user_input_legal_phone_number = R.string.account_user_input_legal_phone_number;
        public static final int account_user_input_phone_number = R.string.account_user_input_phone_number;
        public static final int account_user_login = R.string.account_user_login;
        public static final int account_user_login_register = R.string.account_user_login_register;
        public static final int account_user_phone_num_un_bound = R.string.account_user_phone_num_un_bound;
        public static final int account_user_pwd_reset_failed = R.string.account_user_pwd_reset_failed;
        public static final int account_user_pwd_set_failed = R.string.account_user_pwd_set_failed;
        public static final int account_user_pwd_success_reset = R.string.account_user_pwd_success_reset;
        public static final int account_user_pwd_success_set = R.string.account_user_pwd_success_set;
        public static final int account_user_register = R.string.account_user_register;
        public static final int account_user_verify_code_not_fetched = R.string.account_user_verify_code_not_fetched;
        public static final int account_user_verify_code_not_input = R.string.account_user_verify_code_not_input;
        public static final int account_user_verify_code_not_right = R.string.account_user_verify_code_not_right;
        public static final int account_user_verify_code_over_time = R.string.account_user_verify_code_over_time;
        public static final int account_user_verify_code_wrong_format = R.string.account_user_verify_code_wrong_format;
        public static final int account_verify_account_title = R.string.account_verify_account_title;
        public static final int account_wx_has_bound = R.string.account_wx_has_bound;
    }
    /**
     * Animation resource ids for the left and right flip variants, each with an in and an out
     * file.
     */
    public static final class AnimRes {
        public static final int account_flip_left_in = R.anim.account_flip_left_in;
        public static final int account_flip_left_out = R.anim.account_flip_left_out;
        public static final int account_flip_right_in = R.anim.account_flip_right_in;
        public static final int account_flip_right_out = R.anim.account_flip_right_out;
    }
    /**
     * Drawable ids; the two eye images are separate resources, so swapping between them means
     * setting a different id.
     */
    public static final class DrawableIds {
        public static final int account_eye_close = R.drawable.account_eye_close;
        public static final int account_eye_open = R.drawable.account_eye_open;
    }
    /**
     * Colour resource id, not a colour value; resolve it with ContextCompat.getColor or
     * Context.getColor before use, since passing the raw id where a colour int is expected gives
     * an arbitrary colour.
     */
    public static final class ColorIds {
        public static final int account_dialog_bg_color = R.color.account_dialog_bg_color;
    }
    /**
     * Style resource id for the account dialog's theme, passed wherever a theme resource id is
     * taken.
     */
    public static final class StyleIds {
        public static final int account_custom_dialog_theme = R.style.account_custom_dialog_theme;
    }
    /**
     * Styleable entries follow R's usual pairing: one int array of attribute ids for a custom
     * view, plus one index constant for each attribute in that array.
     */
    public static final class StyleableIds {
        /**
         * Attribute id array for VerifyCodeChecker, passed to obtainStyledAttributes when reading
         * the view's XML attributes. The field refers to the same array object as R's, so writing
         * to its elements would change R's array as well.
         */
        public static final int[] VerifyCodeChecker = R.styleable.VerifyCodeChecker;
        /**
         * Position of the phoneNum attribute in the VerifyCodeChecker array, and so in the
         * TypedArray obtained with it. For example, getString(VerifyCodeChecker_phoneNum) on that
         * TypedArray reads phoneNum, and returns null when the XML does not set it.
         */
        public static final int VerifyCodeChecker_phoneNum = R.styleable.VerifyCodeChecker_phoneNum;
    }
}
