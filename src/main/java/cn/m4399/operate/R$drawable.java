/*
 * Maps drawable names to fixed int identifiers, one public static final int per name. There are no
 * methods and no state beyond these constants. Callers read a field such as m4399_ope_ic_close and
 * pass the int wherever a drawable identifier is expected; nothing here looks anything up or loads
 * it. The fields are listed in ascending name order, and their values rise strictly in that same
 * order, so every value in this class is distinct, but the sequence has gaps. Each field is a
 * compile-time constant, so the Java compiler copies its value into every class that reads it, and
 * a changed value only reaches callers that are recompiled.
 */
package cn.m4399.operate;

/**
 * The class holds only static constants, so code refers to it by class name and never through an
 * instance. Because it is final, no subclass can add entries or hide one with a field of the same
 * name. Reading one of these constant fields is resolved at compile time, so it does not trigger
 * initialization of this class. The fields can also be used directly as case labels in a switch on
 * an int.
 */
public final class R$drawable {
    /**
     * The first run has fifteen ct_account_ entries with consecutive values from 0x7f070054
     * through 0x7f070062, one step apart in name order. Code must not derive one entry from
     * another by adding an offset, because the next run does not continue this count.
     */
    public static final int ct_account_auth_login_btn_selector = 0x7f070054;
    public static final int ct_account_auth_privacy_checkbox = 0x7f070055;
    public static final int ct_account_auth_privacy_checked = 0x7f070056;
    public static final int ct_account_auth_privacy_uncheck = 0x7f070057;
    public static final int ct_account_auth_return_normal = 0x7f070058;
    public static final int ct_account_auth_return_press = 0x7f070059;
    public static final int ct_account_auth_return_selector = 0x7f07005a;
    public static final int ct_account_brand_logo = 0x7f07005b;
    public static final int ct_account_default_app_logo = 0x7f07005c;
    public static final int ct_account_dialog_cancel_selector = 0x7f07005d;
    public static final int ct_account_dialog_confirm_selector = 0x7f07005e;
    public static final int ct_account_dialog_conner_bg = 0x7f07005f;
    public static final int ct_account_login_loading_icon = 0x7f070060;
    public static final int ct_account_logo_circle_shade = 0x7f070061;
    public static final int ct_account_progressbar_gradient = 0x7f070062;
    /**
     * Values jump here from 0x7f070062 to 0x7f070082, a gap of 0x20 (32). They then run without a
     * break for 157 entries, up to 0x7f07011e on m4399_progress_dialog_drawable. A loop over a
     * numeric range that spans both runs would produce 32 values that match no field in this
     * class.
     */
    public static final int m4399_ea_activation_9patch_paste_bg = 0x7f070082;
    public static final int m4399_ea_activation_dialog_confirm_bg = 0x7f070083;
    public static final int m4399_ea_activation_dialog_get_cdk_bg = 0x7f070084;
    public static final int m4399_ea_activation_shape_input_bg = 0x7f070085;
    public static final int m4399_ea_ic_activation_more = 0x7f070086;
    /**
     * The m4399_ope_ names sort directly after m4399_ea_ because 'o' follows 'e'. That is why
     * their values carry on from 0x7f070086 at 0x7f070087, with nothing in between.
     */
    public static final int m4399_ope_aga_selector_btn_bg = 0x7f070087;
    public static final int m4399_ope_aga_selector_btn_text = 0x7f070088;
    public static final int m4399_ope_aga_visitor_auth_tips = 0x7f070089;
    public static final int m4399_ope_announcement_rec_ic_select = 0x7f07008a;
    public static final int m4399_ope_announcement_rec_ic_selected = 0x7f07008b;
    public static final int m4399_ope_anti_change_account = 0x7f07008c;
    public static final int m4399_ope_arrow_right_green = 0x7f07008d;
    public static final int m4399_ope_arrow_right_grey = 0x7f07008e;
    public static final int m4399_ope_avatar_default = 0x7f07008f;
    public static final int m4399_ope_ball_pop_delete = 0x7f070090;
    public static final int m4399_ope_ball_rubbish = 0x7f070091;
    public static final int m4399_ope_ball_rubbish_in = 0x7f070092;
    public static final int m4399_ope_banner_bg = 0x7f070093;
    public static final int m4399_ope_block_captcha_bar_fail = 0x7f070094;
    public static final int m4399_ope_block_captcha_bar_start = 0x7f070095;
    public static final int m4399_ope_block_captcha_bar_stop = 0x7f070096;
    public static final int m4399_ope_block_captcha_bg = 0x7f070097;
    public static final int m4399_ope_captcha_loading_bg = 0x7f070098;
    public static final int m4399_ope_captcha_refresh = 0x7f070099;
    public static final int m4399_ope_checkbox_selector_not_tip = 0x7f07009a;
    public static final int m4399_ope_cip_coupon_dialog_shape_bg = 0x7f07009b;
    public static final int m4399_ope_click_catpcha_text_bar_bg = 0x7f07009c;
    public static final int m4399_ope_click_catpcha_text_bar_fail_bg = 0x7f07009d;
    public static final int m4399_ope_contact_nav = 0x7f07009e;
    public static final int m4399_ope_coupon_body_bg = 0x7f07009f;
    public static final int m4399_ope_coupon_dialog_shape_bg = 0x7f0700a0;
    public static final int m4399_ope_coupon_layout_oval = 0x7f0700a1;
    public static final int m4399_ope_coupon_shape_content_bg_left_white = 0x7f0700a2;
    public static final int m4399_ope_coupon_shape_content_bg_left_yellow = 0x7f0700a3;
    public static final int m4399_ope_coupon_shape_content_bg_right = 0x7f0700a4;
    public static final int m4399_ope_coupon_shape_icon_available_exclusive = 0x7f0700a5;
    public static final int m4399_ope_coupon_shape_icon_available_vip = 0x7f0700a6;
    public static final int m4399_ope_coupon_shape_icon_disabled = 0x7f0700a7;
    public static final int m4399_ope_coupon_share_pay_coupon = 0x7f0700a8;
    public static final int m4399_ope_coupon_state_ic_normal = 0x7f0700a9;
    public static final int m4399_ope_coupon_state_ic_selected = 0x7f0700aa;
    public static final int m4399_ope_coupon_state_radio = 0x7f0700ab;
    public static final int m4399_ope_coupon_tip_ic_close = 0x7f0700ac;
    public static final int m4399_ope_customer_service_btn_bg = 0x7f0700ad;
    public static final int m4399_ope_customer_service_input_bg = 0x7f0700ae;
    public static final int m4399_ope_dialog_bg = 0x7f0700af;
    public static final int m4399_ope_dialog_submit_loading = 0x7f0700b0;
    public static final int m4399_ope_ic_close = 0x7f0700b1;
    public static final int m4399_ope_ic_refresh = 0x7f0700b2;
    public static final int m4399_ope_notice_dialog_shape_bg = 0x7f0700b3;
    public static final int m4399_ope_notice_layer_scrollbar_vertical_thumb = 0x7f0700b4;
    public static final int m4399_ope_notice_layer_scrollbar_vertical_track = 0x7f0700b5;
    public static final int m4399_ope_pay_coupon_arrow_blue = 0x7f0700b6;
    public static final int m4399_ope_pay_coupon_arrow_grey = 0x7f0700b7;
    public static final int m4399_ope_pay_coupon_arrow_red = 0x7f0700b8;
    public static final int m4399_ope_pay_selector_card_radio = 0x7f0700b9;
    public static final int m4399_ope_pay_selector_channel = 0x7f0700ba;
    public static final int m4399_ope_pay_selector_handy_money_item = 0x7f0700bb;
    public static final int m4399_ope_pay_shape_channel_normal = 0x7f0700bc;
    public static final int m4399_ope_pay_shape_channel_selected = 0x7f0700bd;
    public static final int m4399_ope_pay_shape_channel_state_available = 0x7f0700be;
    public static final int m4399_ope_pay_shape_channel_state_discount = 0x7f0700bf;
    public static final int m4399_ope_pay_shape_channel_state_invalid = 0x7f0700c0;
    public static final int m4399_ope_pop_logo_four_normal = 0x7f0700c1;
    public static final int m4399_ope_pop_logo_lock = 0x7f0700c2;
    public static final int m4399_ope_pop_logo_one_hide = 0x7f0700c3;
    public static final int m4399_ope_pop_logo_one_normal = 0x7f0700c4;
    public static final int m4399_ope_pop_logo_three_normal = 0x7f0700c5;
    public static final int m4399_ope_pop_logo_two_hide = 0x7f0700c6;
    public static final int m4399_ope_pop_logo_two_normal = 0x7f0700c7;
    public static final int m4399_ope_quick_auth_check_selector = 0x7f0700c8;
    public static final int m4399_ope_quick_auth_ic_selected = 0x7f0700c9;
    public static final int m4399_ope_quick_auth_ic_unselect = 0x7f0700ca;
    public static final int m4399_ope_quit_dialog_empty_label_bg = 0x7f0700cb;
    public static final int m4399_ope_quit_dialog_title_bg = 0x7f0700cc;
    public static final int m4399_ope_quit_gift_label_bg = 0x7f0700cd;
    public static final int m4399_ope_quit_strategy_label_bg = 0x7f0700ce;
    public static final int m4399_ope_ripple_borderless_grey = 0x7f0700cf;
    public static final int m4399_ope_ripple_coupon_dialog_btn = 0x7f0700d0;
    public static final int m4399_ope_ripple_coupon_dialog_btn_cancel_bg = 0x7f0700d1;
    public static final int m4399_ope_ripple_coupon_select = 0x7f0700d2;
    /**
     * r45 sorts ahead of r4_ because the names are compared character by character and '5' (0x35)
     * is below '_' (0x5F). So m4399_ope_ripple_r45_green gets 0x7f0700d3 and
     * m4399_ope_ripple_r4_green gets the next value, 0x7f0700d4. Renaming either entry can
     * therefore swap their order and values.
     */
    public static final int m4399_ope_ripple_r45_green = 0x7f0700d3;
    public static final int m4399_ope_ripple_r4_green = 0x7f0700d4;
    public static final int m4399_ope_ripple_rectangle_outline = 0x7f0700d5;
    public static final int m4399_ope_ripple_rectangle_white = 0x7f0700d6;
    public static final int m4399_ope_shape_coupon_obtain_bg = 0x7f0700d7;
    public static final int m4399_ope_shape_edt_cursor = 0x7f0700d8;
    public static final int m4399_ope_shape_init_network_error_btn_bg = 0x7f0700d9;
    public static final int m4399_ope_shape_r2_57be6a = 0x7f0700da;
    public static final int m4399_ope_shape_r2_black = 0x7f0700db;
    public static final int m4399_ope_shape_r2_outline_gray = 0x7f0700dc;
    public static final int m4399_ope_shape_r4_gray = 0x7f0700dd;
    public static final int m4399_ope_shape_r4_gray_outline = 0x7f0700de;
    public static final int m4399_ope_shape_r4_green = 0x7f0700df;
    public static final int m4399_ope_shape_r4_green_dark = 0x7f0700e0;
    public static final int m4399_ope_shape_r4_white = 0x7f0700e1;
    public static final int m4399_ope_shape_r8_gray = 0x7f0700e2;
    public static final int m4399_ope_shape_scroll_thumb_v = 0x7f0700e3;
    public static final int m4399_ope_shape_scroll_track_v = 0x7f0700e4;
    public static final int m4399_ope_share_add = 0x7f0700e5;
    public static final int m4399_ope_share_gamebox_icon = 0x7f0700e6;
    public static final int m4399_ope_share_label_bg = 0x7f0700e7;
    public static final int m4399_ope_share_qq_icon = 0x7f0700e8;
    public static final int m4399_ope_share_weibo_icon = 0x7f0700e9;
    public static final int m4399_ope_share_weixin = 0x7f0700ea;
    public static final int m4399_ope_support_dialog_bg = 0x7f0700eb;
    public static final int m4399_ope_support_dialog_btn_negative_bg = 0x7f0700ec;
    public static final int m4399_ope_support_dialog_btn_positive_bg = 0x7f0700ed;
    public static final int m4399_ope_support_dialog_btn_single_bg = 0x7f0700ee;
    public static final int m4399_ope_support_ic_close = 0x7f0700ef;
    public static final int m4399_ope_support_ic_left_arrow = 0x7f0700f0;
    public static final int m4399_ope_support_item_bg = 0x7f0700f1;
    public static final int m4399_ope_support_nav_icon_bg = 0x7f0700f2;
    public static final int m4399_ope_support_network_abnormal_large = 0x7f0700f3;
    public static final int m4399_ope_support_network_abnormal_small = 0x7f0700f4;
    public static final int m4399_ope_support_progress_bar_h_drawable = 0x7f0700f5;
    public static final int m4399_ope_support_right_arrow_yellow = 0x7f0700f6;
    public static final int m4399_ope_support_ripple_border_radius_grey = 0x7f0700f7;
    public static final int m4399_ope_support_scroll_bar_bg = 0x7f0700f8;
    public static final int m4399_ope_support_webview_backward = 0x7f0700f9;
    public static final int m4399_ope_support_webview_backward_focused = 0x7f0700fa;
    public static final int m4399_ope_support_webview_backward_normal = 0x7f0700fb;
    public static final int m4399_ope_support_webview_close = 0x7f0700fc;
    public static final int m4399_ope_support_webview_close_focused = 0x7f0700fd;
    public static final int m4399_ope_support_webview_close_normal = 0x7f0700fe;
    public static final int m4399_ope_upd_prg_inside_bg = 0x7f0700ff;
    public static final int m4399_ope_upd_prg_outside_bg = 0x7f070100;
    public static final int m4399_ope_upd_scroll_bar_bg = 0x7f070101;
    public static final int m4399_ope_verify_cancel_btn_selector = 0x7f070102;
    public static final int m4399_ope_verify_confirm_btn_selector = 0x7f070103;
    public static final int m4399_ope_verify_shape_editor = 0x7f070104;
    public static final int m4399_ope_vip_coupon_shape_content_bg_left_yellow = 0x7f070105;
    public static final int m4399_ope_vip_coupon_shape_content_bg_right = 0x7f070106;
    public static final int m4399_ope_vip_page_bg = 0x7f070107;
    public static final int m4399_ope_vip_upgrade_diamond_item = 0x7f070108;
    /**
     * The m4399_pad_ entries continue the same run with no gap, moving from 0x7f070108 to
     * 0x7f070109, because "pad" sorts after "ope". The m4399_pay_ and m4399_progress_ entries that
     * follow extend it the same way.
     */
    public static final int m4399_pad_game_box_logo = 0x7f070109;
    public static final int m4399_pad_ic_ok = 0x7f07010a;
    public static final int m4399_pad_layer_shadow_bg = 0x7f07010b;
    public static final int m4399_pad_loading = 0x7f07010c;
    public static final int m4399_pad_selector_btn_bg = 0x7f07010d;
    public static final int m4399_pad_shape_round_gray = 0x7f07010e;
    public static final int m4399_pad_shape_virtual_horizontal_line_gray = 0x7f07010f;
    public static final int m4399_pad_success = 0x7f070110;
    public static final int m4399_pay_card_radio_off_normal = 0x7f070111;
    public static final int m4399_pay_card_radio_off_pressed = 0x7f070112;
    public static final int m4399_pay_card_radio_on_pressed = 0x7f070113;
    public static final int m4399_pay_coupon_placeholder_ic = 0x7f070114;
    public static final int m4399_pay_history_empty_ic = 0x7f070115;
    public static final int m4399_pay_ic_faq_blue = 0x7f070116;
    public static final int m4399_pay_ic_faq_grey = 0x7f070117;
    public static final int m4399_pay_money_item_bg_normal = 0x7f070118;
    public static final int m4399_pay_money_item_bg_selected = 0x7f070119;
    public static final int m4399_pay_small_ftnn_logo = 0x7f07011a;
    public static final int m4399_pay_status_failure_ic = 0x7f07011b;
    public static final int m4399_pay_status_processing_ic = 0x7f07011c;
    public static final int m4399_pay_status_success_ic = 0x7f07011d;
    public static final int m4399_progress_dialog_drawable = 0x7f07011e;
    /**
     * Values jump here from 0x7f07011e to 0x7f070195, a gap of 0x77 (119). The remaining entries
     * form two more short runs, so the numbers are sparse toward the end of the class.
     */
    public static final int mobile_account_default_app_logo = 0x7f070195;
    /**
     * The notification_ entries run from 0x7f070196 to 0x7f0701a0 without a break. They come right
     * after mobile_account_default_app_logo because "notification" sorts after "mobile".
     */
    public static final int notification_action_background = 0x7f070196;
    public static final int notification_bg = 0x7f070197;
    public static final int notification_bg_low = 0x7f070198;
    public static final int notification_bg_low_normal = 0x7f070199;
    public static final int notification_bg_low_pressed = 0x7f07019a;
    public static final int notification_bg_normal = 0x7f07019b;
    public static final int notification_bg_normal_pressed = 0x7f07019c;
    public static final int notification_icon_background = 0x7f07019d;
    public static final int notification_template_icon_bg = 0x7f07019e;
    public static final int notification_template_icon_low_bg = 0x7f07019f;
    public static final int notification_tile_bg = 0x7f0701a0;
    /**
     * "notify" sorts after every "notification" name because the sixth character 'y' follows 'i'.
     * That gives this entry 0x7f0701a1, the last value of the run.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f0701a1;
    /**
     * Values jump here from 0x7f0701a1 to 0x7f0701b6, a gap of 0x15 (21). The two unicom_account_
     * entries take the last two consecutive values.
     */
    public static final int unicom_account_brand_logo = 0x7f0701b6;
    /**
     * 0x7f0701b7 is the largest value in the class, and 0x7f070054 is the smallest. Any int
     * outside that range, or inside one of the three gaps, has no matching field here.
     */
    public static final int unicom_account_default_app_logo = 0x7f0701b7;

    /**
     * The constructor is private and empty, so no code outside this class can create an instance.
     * Every member is static, so an instance would carry no data anyway.
     */
    private R$drawable() {
    }
}
