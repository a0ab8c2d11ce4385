/*
 * Holds a flat table of named int constants, one for each drawable name, that other code reads by
 * name. The class has no methods and no changing state, so there is no order of calls to respect.
 * Every value has the same upper sixteen bits, 0x7f07. The lower sixteen bits count up by one from
 * 0x0000 for the first name to 0x01b7 for the last, giving 440 distinct values. Names are grouped
 * by prefix, such as abc_, ct_account_, gdt_, m4399_, mbridge_, notification_, tt and unicom_, and
 * the groups follow one another in character order.
 */
package com.telrifen.m4399;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one, but
 * nothing needs an instance because every member is static. Each value is meant to be passed where
 * the Android platform expects a drawable resource id. Because every field is a static final int
 * set from a constant expression, the Java compiler copies the number into each class that reads
 * it. Changing a value here therefore does not reach callers until they are recompiled. The same
 * property lets these names serve as case labels in a switch statement.
 */
public final class R$drawable {
    /**
     * First of 84 abc_ entries, running from 0x7f070000 to 0x7f070053. In decimal this first value
     * is 127 × 16777216 + 7 × 65536 = 2131165184, which is what a log or debugger prints for it.
     * Any other entry's decimal form is 2131165184 plus its lower sixteen bits, taken with id &
     * 0xffff. For example, abc_vector_test has lower half 0x53 = 83, so it prints as 2131165267.
     * The lower half also equals the entry's position in the whole table, counted from zero.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
    public static final int abc_action_bar_item_background_material = 0x7f070001;
    public static final int abc_btn_borderless_material = 0x7f070002;
    public static final int abc_btn_check_material = 0x7f070003;
    /**
     * A trailing number in a name, such as _000 or _015, is only part of the name. It plays no
     * part in the value, which here is 0x04, and 0x05 on the next line, purely by position.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070004;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070005;
    public static final int abc_btn_colored_material = 0x7f070006;
    public static final int abc_btn_default_mtrl_shape = 0x7f070007;
    public static final int abc_btn_radio_material = 0x7f070008;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070009;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000a;
    /**
     * Compared character by character, "00001" comes before "00012", which matches the order of
     * these two lines and their values 0x0b and 0x0c.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000c;
    public static final int abc_cab_background_internal_bg = 0x7f07000d;
    public static final int abc_cab_background_top_material = 0x7f07000e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f07000f;
    public static final int abc_control_background_material = 0x7f070010;
    public static final int abc_dialog_material_background = 0x7f070011;
    public static final int abc_edit_text_material = 0x7f070012;
    public static final int abc_ic_ab_back_material = 0x7f070013;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070014;
    public static final int abc_ic_clear_material = 0x7f070015;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070016;
    public static final int abc_ic_go_search_api_material = 0x7f070017;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070018;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070019;
    public static final int abc_ic_menu_overflow_material = 0x7f07001a;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001b;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001d;
    public static final int abc_ic_search_api_material = 0x7f07001e;
    public static final int abc_ic_star_black_16dp = 0x7f07001f;
    public static final int abc_ic_star_black_36dp = 0x7f070020;
    public static final int abc_ic_star_black_48dp = 0x7f070021;
    public static final int abc_ic_star_half_black_16dp = 0x7f070022;
    public static final int abc_ic_star_half_black_36dp = 0x7f070023;
    public static final int abc_ic_star_half_black_48dp = 0x7f070024;
    public static final int abc_ic_voice_search_api_material = 0x7f070025;
    /**
     * The _dark and _light pairs that follow are separate constants with adjacent values, for
     * example 0x26 and 0x27 here. Code that picks one of a pair must name it directly, because
     * neither value can be derived from the other except by this position.
     */
    public static final int abc_item_background_holo_dark = 0x7f070026;
    public static final int abc_item_background_holo_light = 0x7f070027;
    public static final int abc_list_divider_material = 0x7f070028;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070029;
    public static final int abc_list_focused_holo = 0x7f07002a;
    public static final int abc_list_longpressed_holo = 0x7f07002b;
    public static final int abc_list_pressed_holo_dark = 0x7f07002c;
    public static final int abc_list_pressed_holo_light = 0x7f07002d;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07002e;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07002f;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070030;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070031;
    public static final int abc_list_selector_holo_dark = 0x7f070032;
    public static final int abc_list_selector_holo_light = 0x7f070033;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070034;
    public static final int abc_popup_background_mtrl_mult = 0x7f070035;
    public static final int abc_ratingbar_indicator_material = 0x7f070036;
    public static final int abc_ratingbar_material = 0x7f070037;
    public static final int abc_ratingbar_small_material = 0x7f070038;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070039;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003a;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003b;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003c;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003d;
    public static final int abc_seekbar_thumb_material = 0x7f07003e;
    public static final int abc_seekbar_tick_mark_material = 0x7f07003f;
    public static final int abc_seekbar_track_material = 0x7f070040;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070041;
    public static final int abc_spinner_textfield_background_material = 0x7f070042;
    public static final int abc_switch_thumb_material = 0x7f070043;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070044;
    public static final int abc_tab_indicator_material = 0x7f070045;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070046;
    public static final int abc_text_cursor_material = 0x7f070047;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070048;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070049;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004a;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004b;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004c;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004d;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004e;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f07004f;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_material = 0x7f070052;
    /**
     * This is the last abc_ entry, at 0x53. The next group starts at 0x54 with no gap, so the 84
     * abc_ values cover lower halves 0 through 83 exactly.
     */
    public static final int abc_vector_test = 0x7f070053;
    /**
     * Fifteen ct_account_ entries fill 0x54 through 0x62. Subtracting the group's first lower half
     * gives a position within the group. For example, ct_account_progressbar_gradient at 0x62 is
     * 0x62 − 0x54 = 14, the fifteenth and last. No two names anywhere in the table share a value,
     * so mapping a value back to a name is one-to-one.
     */
    public static final int ct_account_auth_login_btn_selector = 0x7f070054;
    public static final int ct_account_auth_privacy_checkbox = 0x7f070055;
    public static final int ct_account_auth_privacy_checked = 0x7f070056;
    public static final int ct_account_auth_privacy_uncheck = 0x7f070057;
    public static final int ct_account_auth_return_normal = 0x7f070058;
    public static final int ct_account_auth_return_press = 0x7f070059;
    public static final int ct_account_auth_return_selector = 0x7f07005a;
    /**
     * ct_account_brand_logo is at 0x5b and ct_account_default_app_logo at 0x5c. Related names
     * elsewhere, such as unicom_account_brand_logo, are distinct values and cannot stand in for
     * these.
     */
    public static final int ct_account_brand_logo = 0x7f07005b;
    public static final int ct_account_default_app_logo = 0x7f07005c;
    public static final int ct_account_dialog_cancel_selector = 0x7f07005d;
    public static final int ct_account_dialog_confirm_selector = 0x7f07005e;
    public static final int ct_account_dialog_conner_bg = 0x7f07005f;
    public static final int ct_account_login_loading_icon = 0x7f070060;
    public static final int ct_account_logo_circle_shade = 0x7f070061;
    public static final int ct_account_progressbar_gradient = 0x7f070062;
    /**
     * Twenty-eight gdt_ entries fill 0x63 through 0x7e. The last, gdt_ic_volume_on, has lower half
     * 126 and prints as 2131165310 in decimal.
     */
    public static final int gdt_ic_back = 0x7f070063;
    public static final int gdt_ic_browse = 0x7f070064;
    public static final int gdt_ic_download = 0x7f070065;
    public static final int gdt_ic_enter_fullscreen = 0x7f070066;
    public static final int gdt_ic_exit_fullscreen = 0x7f070067;
    public static final int gdt_ic_express_back_to_port = 0x7f070068;
    public static final int gdt_ic_express_close = 0x7f070069;
    public static final int gdt_ic_express_enter_fullscreen = 0x7f07006a;
    public static final int gdt_ic_express_pause = 0x7f07006b;
    public static final int gdt_ic_express_play = 0x7f07006c;
    public static final int gdt_ic_express_volume_off = 0x7f07006d;
    public static final int gdt_ic_express_volume_on = 0x7f07006e;
    public static final int gdt_ic_gesture_arrow_down = 0x7f07006f;
    public static final int gdt_ic_gesture_arrow_right = 0x7f070070;
    public static final int gdt_ic_gesture_hand = 0x7f070071;
    /**
     * The gdt_ic_native_ names sit between gdt_ic_gesture_ and gdt_ic_pause because 'n' falls
     * between 'g' and 'p'. Within the group, position follows the characters of the name, not any
     * grouping by role.
     */
    public static final int gdt_ic_native_back = 0x7f070072;
    public static final int gdt_ic_native_download = 0x7f070073;
    public static final int gdt_ic_native_volume_off = 0x7f070074;
    public static final int gdt_ic_native_volume_on = 0x7f070075;
    public static final int gdt_ic_pause = 0x7f070076;
    public static final int gdt_ic_play = 0x7f070077;
    public static final int gdt_ic_progress_thumb_normal = 0x7f070078;
    public static final int gdt_ic_replay = 0x7f070079;
    public static final int gdt_ic_seekbar_background = 0x7f07007a;
    public static final int gdt_ic_seekbar_progress = 0x7f07007b;
    public static final int gdt_ic_video_detail_close = 0x7f07007c;
    public static final int gdt_ic_volume_off = 0x7f07007d;
    public static final int gdt_ic_volume_on = 0x7f07007e;
    /**
     * layabox, loading and logo are three unprefixed names at 0x7f, 0x80 and 0x81. They fall
     * between gdt_ and m4399_ because 'l' comes after 'g' and before 'm'.
     */
    public static final int layabox = 0x7f07007f;
    public static final int loading = 0x7f070080;
    public static final int logo = 0x7f070081;
    /**
     * Five m4399_ea_ entries take 0x82 through 0x86. They come before the m4399_ope_ group because
     * "ea" compares below "ope".
     */
    public static final int m4399_ea_activation_9patch_paste_bg = 0x7f070082;
    public static final int m4399_ea_activation_dialog_confirm_bg = 0x7f070083;
    public static final int m4399_ea_activation_dialog_get_cdk_bg = 0x7f070084;
    public static final int m4399_ea_activation_shape_input_bg = 0x7f070085;
    public static final int m4399_ea_ic_activation_more = 0x7f070086;
    /**
     * This starts the largest group, 130 m4399_ope_ entries from 0x87 to 0x108, more than the 84
     * abc_ entries. This run is where the lower half first grows past one byte.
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
    /**
     * Entries with a shared stem, such as the m4399_ope_coupon_shape_ names, stay contiguous
     * because they share a prefix. Here they run from 0xa2 to 0xa7, six consecutive values.
     */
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
    /**
     * The seven pop_logo entries, 0xc1 to 0xc7, follow the characters of their names: four, lock,
     * one, three, two. The number words carry no numeric order, so code must not expect one_ to
     * have a smaller value than two_ by counting.
     */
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
    public static final int m4399_ope_ripple_r45_green = 0x7f0700d3;
    public static final int m4399_ope_ripple_r4_green = 0x7f0700d4;
    public static final int m4399_ope_ripple_rectangle_outline = 0x7f0700d5;
    public static final int m4399_ope_ripple_rectangle_white = 0x7f0700d6;
    public static final int m4399_ope_shape_coupon_obtain_bg = 0x7f0700d7;
    public static final int m4399_ope_shape_edt_cursor = 0x7f0700d8;
    public static final int m4399_ope_shape_init_network_error_btn_bg = 0x7f0700d9;
    /**
     * The trailing characters of this name are part of the name only. The value is simply this
     * entry's place in the run, 0xda.
     */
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
    /**
     * At 0x7f070100 the lower sixteen bits first need a second byte. Taking only the low byte with
     * id & 0xff would give 0 here, the same as abc_ab_share_pack_mtrl_alpha. A position must
     * therefore be taken with id & 0xffff, which gives 256.
     */
    public static final int m4399_ope_upd_prg_outside_bg = 0x7f070100;
    public static final int m4399_ope_upd_scroll_bar_bg = 0x7f070101;
    public static final int m4399_ope_verify_cancel_btn_selector = 0x7f070102;
    public static final int m4399_ope_verify_confirm_btn_selector = 0x7f070103;
    public static final int m4399_ope_verify_shape_editor = 0x7f070104;
    public static final int m4399_ope_vip_coupon_shape_content_bg_left_yellow = 0x7f070105;
    public static final int m4399_ope_vip_coupon_shape_content_bg_right = 0x7f070106;
    public static final int m4399_ope_vip_page_bg = 0x7f070107;
    /**
     * This is the last m4399_ope_ entry, at 0x108 = 264. The group therefore spans 264 − 135 + 1 =
     * 130 values.
     */
    public static final int m4399_ope_vip_upgrade_diamond_item = 0x7f070108;
    /**
     * Eight m4399_pad_ entries take 0x109 through 0x110.
     */
    public static final int m4399_pad_game_box_logo = 0x7f070109;
    public static final int m4399_pad_ic_ok = 0x7f07010a;
    public static final int m4399_pad_layer_shadow_bg = 0x7f07010b;
    public static final int m4399_pad_loading = 0x7f07010c;
    public static final int m4399_pad_selector_btn_bg = 0x7f07010d;
    public static final int m4399_pad_shape_round_gray = 0x7f07010e;
    public static final int m4399_pad_shape_virtual_horizontal_line_gray = 0x7f07010f;
    public static final int m4399_pad_success = 0x7f070110;
    /**
     * Thirteen m4399_pay_ entries take 0x111 through 0x11d. They follow m4399_pad_ because 'y' is
     * above 'd' at the third letter.
     */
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
    /**
     * This single entry at 0x11e closes the m4399_ names. All the m4399_ names together take 5 +
     * 130 + 8 + 13 + 1 = 157 consecutive values, 0x82 through 0x11e.
     */
    public static final int m4399_progress_dialog_drawable = 0x7f07011e;
    /**
     * The 118 mbridge_ entries run from 0x11f to 0x194. They follow every m4399_ name because the
     * digit '4' has a lower character code than the letter 'b'.
     */
    public static final int mbridge_banner_close = 0x7f07011f;
    public static final int mbridge_bottom_media_control = 0x7f070120;
    public static final int mbridge_cm_alertview_bg = 0x7f070121;
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f070122;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f070123;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f070124;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f070125;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f070126;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f070127;
    /**
     * A name that is a prefix of others sorts first. mbridge_cm_backward at 0x128 precedes its
     * _disabled, _nor and _selected variants at 0x129, 0x12a and 0x12b.
     */
    public static final int mbridge_cm_backward = 0x7f070128;
    public static final int mbridge_cm_backward_disabled = 0x7f070129;
    public static final int mbridge_cm_backward_nor = 0x7f07012a;
    public static final int mbridge_cm_backward_selected = 0x7f07012b;
    public static final int mbridge_cm_circle_50black = 0x7f07012c;
    public static final int mbridge_cm_end_animation = 0x7f07012d;
    public static final int mbridge_cm_exits = 0x7f07012e;
    public static final int mbridge_cm_exits_nor = 0x7f07012f;
    public static final int mbridge_cm_exits_selected = 0x7f070130;
    public static final int mbridge_cm_feedback_btn_bg = 0x7f070131;
    public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f070132;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f070133;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f070134;
    public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f070135;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f070136;
    public static final int mbridge_cm_forward = 0x7f070137;
    public static final int mbridge_cm_forward_disabled = 0x7f070138;
    public static final int mbridge_cm_forward_nor = 0x7f070139;
    public static final int mbridge_cm_forward_selected = 0x7f07013a;
    public static final int mbridge_cm_head = 0x7f07013b;
    public static final int mbridge_cm_highlight = 0x7f07013c;
    public static final int mbridge_cm_progress = 0x7f07013d;
    public static final int mbridge_cm_progress_drawable = 0x7f07013e;
    public static final int mbridge_cm_progress_icon = 0x7f07013f;
    public static final int mbridge_cm_refresh = 0x7f070140;
    public static final int mbridge_cm_refresh_nor = 0x7f070141;
    public static final int mbridge_cm_refresh_selected = 0x7f070142;
    public static final int mbridge_cm_tail = 0x7f070143;
    public static final int mbridge_cpb_background = 0x7f070144;
    public static final int mbridge_download_message_dialog_button_shape = 0x7f070145;
    public static final int mbridge_download_message_dialog_close = 0x7f070146;
    public static final int mbridge_download_message_dialog_expand = 0x7f070147;
    public static final int mbridge_download_message_dialog_hide = 0x7f070148;
    public static final int mbridge_download_message_dialog_line_shape = 0x7f070149;
    public static final int mbridge_download_message_dialog_star_sel = 0x7f07014a;
    public static final int mbridge_download_message_dilaog_star_nor = 0x7f07014b;
    public static final int mbridge_download_notice_content_icon_download = 0x7f07014c;
    public static final int mbridge_download_progress_drawable = 0x7f07014d;
    public static final int mbridge_downlod_diaolog_background = 0x7f07014e;
    public static final int mbridge_finger_media_control = 0x7f07014f;
    public static final int mbridge_ic_action_accept = 0x7f070150;
    public static final int mbridge_ic_action_cancel = 0x7f070151;
    public static final int mbridge_icon_play_bg = 0x7f070152;
    public static final int mbridge_native_advanced_close_icon = 0x7f070153;
    /**
     * Long names such as this one get a value the same way as short ones, by position, here 0x154.
     * Name length has no bearing on the number.
     */
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f070154;
    public static final int mbridge_reward_close = 0x7f070155;
    public static final int mbridge_reward_close_ec = 0x7f070156;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f070157;
    public static final int mbridge_reward_end_land_shape = 0x7f070158;
    public static final int mbridge_reward_end_pager_logo = 0x7f070159;
    public static final int mbridge_reward_end_shape_oval = 0x7f07015a;
    public static final int mbridge_reward_flag_cn = 0x7f07015b;
    public static final int mbridge_reward_flag_en = 0x7f07015c;
    public static final int mbridge_reward_notice = 0x7f07015d;
    public static final int mbridge_reward_shape_choice = 0x7f07015e;
    public static final int mbridge_reward_shape_choice_rl = 0x7f07015f;
    public static final int mbridge_reward_shape_end_pager = 0x7f070160;
    public static final int mbridge_reward_shape_mf_selector = 0x7f070161;
    public static final int mbridge_reward_shape_mof_like_normal = 0x7f070162;
    public static final int mbridge_reward_shape_mof_like_pressed = 0x7f070163;
    public static final int mbridge_reward_shape_progress = 0x7f070164;
    public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f070165;
    public static final int mbridge_reward_sound_close = 0x7f070166;
    public static final int mbridge_reward_sound_open = 0x7f070167;
    /**
     * The sixteen mbridge_reward_two_title_ entries occupy 0x168 through 0x177 in one unbroken
     * run. Each _land and _por name is its own constant, so code choosing between them must pick
     * the matching name rather than add an offset.
     */
    public static final int mbridge_reward_two_title_arabia_land = 0x7f070168;
    public static final int mbridge_reward_two_title_arabia_por = 0x7f070169;
    public static final int mbridge_reward_two_title_en_land = 0x7f07016a;
    public static final int mbridge_reward_two_title_en_por = 0x7f07016b;
    public static final int mbridge_reward_two_title_france_land = 0x7f07016c;
    public static final int mbridge_reward_two_title_france_por = 0x7f07016d;
    public static final int mbridge_reward_two_title_germany_land = 0x7f07016e;
    public static final int mbridge_reward_two_title_germany_por = 0x7f07016f;
    public static final int mbridge_reward_two_title_japan_land = 0x7f070170;
    public static final int mbridge_reward_two_title_japan_por = 0x7f070171;
    public static final int mbridge_reward_two_title_korea_land = 0x7f070172;
    public static final int mbridge_reward_two_title_korea_por = 0x7f070173;
    public static final int mbridge_reward_two_title_russian_land = 0x7f070174;
    public static final int mbridge_reward_two_title_russian_por = 0x7f070175;
    public static final int mbridge_reward_two_title_zh = 0x7f070176;
    public static final int mbridge_reward_two_title_zh_trad = 0x7f070177;
    public static final int mbridge_reward_user = 0x7f070178;
    public static final int mbridge_reward_vast_end_close = 0x7f070179;
    public static final int mbridge_reward_vast_end_ok = 0x7f07017a;
    public static final int mbridge_reward_video_progressbar_bg = 0x7f07017b;
    public static final int mbridge_reward_video_time_count_num_bg = 0x7f07017c;
    public static final int mbridge_shape_btn = 0x7f07017d;
    public static final int mbridge_shape_corners_bg = 0x7f07017e;
    public static final int mbridge_shape_line = 0x7f07017f;
    public static final int mbridge_shape_splash_circle_14 = 0x7f070180;
    public static final int mbridge_shape_splash_corners_14 = 0x7f070181;
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f070182;
    public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f070183;
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f070184;
    public static final int mbridge_splash_btn_arrow_right = 0x7f070185;
    public static final int mbridge_splash_btn_circle = 0x7f070186;
    public static final int mbridge_splash_btn_finger = 0x7f070187;
    public static final int mbridge_splash_btn_go = 0x7f070188;
    public static final int mbridge_splash_btn_light = 0x7f070189;
    public static final int mbridge_splash_btn_shake = 0x7f07018a;
    public static final int mbridge_splash_button_bg_gray = 0x7f07018b;
    public static final int mbridge_splash_button_bg_green = 0x7f07018c;
    public static final int mbridge_splash_close_bg = 0x7f07018d;
    public static final int mbridge_splash_m_circle = 0x7f07018e;
    public static final int mbridge_splash_notice = 0x7f07018f;
    public static final int mbridge_splash_popview_close = 0x7f070190;
    public static final int mbridge_splash_popview_default = 0x7f070191;
    /**
     * The three mbridge_video_common_ entries close the mbridge_ group at 0x194 = 404, which
     * prints as 2131165588 in decimal.
     */
    public static final int mbridge_video_common_full_star = 0x7f070192;
    public static final int mbridge_video_common_full_while_star = 0x7f070193;
    public static final int mbridge_video_common_half_star = 0x7f070194;
    /**
     * mobile_account_default_app_logo stands alone at 0x195. The names ending in default_app_logo
     * across the table are three separate values: 0x5c, 0x195 and 0x1b7.
     */
    public static final int mobile_account_default_app_logo = 0x7f070195;
    /**
     * Twelve notification_ and notify_ entries take 0x196 through 0x1a1. The notify_ name comes
     * last because at the sixth letter 'i' is below 'y'.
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
    public static final int notify_panel_notification_icon_bg = 0x7f0701a1;
    /**
     * The two tooltip_frame_ entries are 0x1a2 and 0x1a3.
     */
    public static final int tooltip_frame_dark = 0x7f0701a2;
    public static final int tooltip_frame_light = 0x7f0701a3;
    /**
     * Seven tt_appdownloader_ entries take 0x1a4 through 0x1aa. They precede ttdownloader_ because
     * '_' has character code 0x5f, below 'd' at 0x64.
     */
    public static final int tt_appdownloader_action_bg = 0x7f0701a4;
    public static final int tt_appdownloader_action_new_bg = 0x7f0701a5;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7f0701a6;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7f0701a7;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f0701a8;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f0701a9;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f0701aa;
    /**
     * Eleven ttdownloader_ entries take 0x1ab through 0x1b5.
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7f0701ab;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7f0701ac;
    public static final int ttdownloader_bg_button_blue_corner = 0x7f0701ad;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7f0701ae;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7f0701af;
    public static final int ttdownloader_bg_transparent = 0x7f0701b0;
    public static final int ttdownloader_bg_white_corner = 0x7f0701b1;
    public static final int ttdownloader_dash_line = 0x7f0701b2;
    public static final int ttdownloader_icon_back_arrow = 0x7f0701b3;
    public static final int ttdownloader_icon_download = 0x7f0701b4;
    public static final int ttdownloader_icon_yes = 0x7f0701b5;
    /**
     * The two unicom_account_ entries take 0x1b6 and 0x1b7 and end the table.
     */
    public static final int unicom_account_brand_logo = 0x7f0701b6;
    /**
     * This is the highest value, 0x7f0701b7, or 2131165623 in decimal. Its lower half 0x1b7 = 439
     * counts from zero, so the class holds 440 constants. Any int outside 2131165184 through
     * 2131165623 is not one of them. The top byte 0x7f keeps the sign bit clear, so every value is
     * a positive int with no overflow, and none can equal 0 or −1.
     */
    public static final int unicom_account_default_app_logo = 0x7f0701b7;
}
