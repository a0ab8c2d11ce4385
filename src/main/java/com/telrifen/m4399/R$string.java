/*
 * Maps 541 string-resource names to int IDs, each a public static final constant, so code
 * elsewhere can pass a name instead of a raw number wherever such an ID is expected. There are no
 * methods, no mutable state and no required call order; the only rules live in the values. IDs
 * start at 0x7f0c0000 and rise by exactly one per field, in the order the names appear. The names
 * are sorted by character code, so a field's ID is the base plus the name's zero-based position.
 * Each initializer is a constant expression, so javac copies each value into any class that reads
 * it.
 */
package com.telrifen.m4399;

/**
 * Final, and holding only static fields, so code reads it as R$string.app_name and never
 * instantiates or extends it. Because the Java compiler inlines a static final int with a constant
 * initializer into the reading class, changing a value here reaches a reader only when that reader
 * is recompiled. Until then it keeps the old number. Two fields with equal values could not both
 * be case labels in one switch, which javac rejects as a duplicate label; the strictly rising
 * values here avoid that.
 */
public final class R$string {
  /**
   * Position 0, so its ID is the base 0x7f0c0000 with a zero low half. Across the class only the
   * low 16 bits change, from 0x0000 here to 0x021c on the last field. That gives 0x021c + 1 = 541
   * distinct IDs with no gaps, matching the number of fields.
   */
  public static final int abc_action_bar_home_description = 0x7f0c0000;

  /**
   * Second name in sort order, so it is base + 1. The same rule gives any field's ID from its
   * rank: the name at zero-based position n gets 0x7f0c0000 + n. For example, abc_capital_off is
   * the seventh name, position 6, so its ID is 0x7f0c0006.
   */
  public static final int abc_action_bar_up_description = 0x7f0c0001;

  public static final int abc_action_menu_overflow_description = 0x7f0c0002;

  public static final int abc_action_mode_done = 0x7f0c0003;

  /**
   * abc_activity_chooser_view_see_all comes before abc_activitychooserview_choose_application
   * because the names first differ after "activity", where '_' (0x5f) sorts below 'c' (0x63). So
   * the underscored name takes 0x04 and the other takes 0x05.
   */
  public static final int abc_activity_chooser_view_see_all = 0x7f0c0004;

  public static final int abc_activitychooserview_choose_application = 0x7f0c0005;

  public static final int abc_capital_off = 0x7f0c0006;

  public static final int abc_capital_on = 0x7f0c0007;

  /**
   * Starts a run of twelve abc_font_family_ names at 0x08 through 0x13. Within it, display_1
   * through display_4 sit in digit order because '1' to '4' are consecutive character codes.
   * body_1 and body_2 precede button since 'o' < 'u'.
   */
  public static final int abc_font_family_body_1_material = 0x7f0c0008;

  public static final int abc_font_family_body_2_material = 0x7f0c0009;

  public static final int abc_font_family_button_material = 0x7f0c000a;

  public static final int abc_font_family_caption_material = 0x7f0c000b;

  public static final int abc_font_family_display_1_material = 0x7f0c000c;

  public static final int abc_font_family_display_2_material = 0x7f0c000d;

  public static final int abc_font_family_display_3_material = 0x7f0c000e;

  public static final int abc_font_family_display_4_material = 0x7f0c000f;

  public static final int abc_font_family_headline_material = 0x7f0c0010;

  public static final int abc_font_family_menu_material = 0x7f0c0011;

  public static final int abc_font_family_subhead_material = 0x7f0c0012;

  public static final int abc_font_family_title_material = 0x7f0c0013;

  /**
   * Nine abc_menu_..._shortcut_label names, 0x14 through 0x1c, ordered by the word after "menu_":
   * alt, ctrl, delete, enter, function, meta, shift, space, sym. The values are distinct, so code
   * may switch over them without a duplicate-label error.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f0c0014;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0c0015;

  public static final int abc_menu_delete_shortcut_label = 0x7f0c0016;

  public static final int abc_menu_enter_shortcut_label = 0x7f0c0017;

  public static final int abc_menu_function_shortcut_label = 0x7f0c0018;

  public static final int abc_menu_meta_shortcut_label = 0x7f0c0019;

  public static final int abc_menu_shift_shortcut_label = 0x7f0c001a;

  public static final int abc_menu_space_shortcut_label = 0x7f0c001b;

  public static final int abc_menu_sym_shortcut_label = 0x7f0c001c;

  public static final int abc_prepend_shortcut_label = 0x7f0c001d;

  /**
   * abc_search_hint (0x1e) precedes the five abc_searchview_description_ names (0x1f to 0x23)
   * because '_' sorts below 'v' at the first differing character.
   */
  public static final int abc_search_hint = 0x7f0c001e;

  public static final int abc_searchview_description_clear = 0x7f0c001f;

  public static final int abc_searchview_description_query = 0x7f0c0020;

  public static final int abc_searchview_description_search = 0x7f0c0021;

  public static final int abc_searchview_description_submit = 0x7f0c0022;

  public static final int abc_searchview_description_voice = 0x7f0c0023;

  public static final int abc_shareactionprovider_share_with = 0x7f0c0024;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0c0025;

  /**
   * Last abc_ name, at 0x26 = 38, so the abc_ prefix fills positions 0 through 38: thirty-nine
   * IDs. Any check that treats 0x7f0c0000..0x7f0c0026 as that block stays correct only while no
   * field is added or removed at or before this point.
   */
  public static final int abc_toolbar_collapse_description = 0x7f0c0026;

  /**
   * al_formatter_privacy_prompt (0x27), al_two_formatter_privacy_prompt (0x28) and
   * alert_dialog_title (0x29) appear in that order. The 'al_' names precede 'alert' since '_'
   * (0x5f) < 'e' (0x65), and 'f' < 't' orders the first two.
   */
  public static final int al_formatter_privacy_prompt = 0x7f0c0027;

  public static final int al_two_formatter_privacy_prompt = 0x7f0c0028;

  public static final int alert_dialog_title = 0x7f0c0029;

  /**
   * At 0x2a = 42: the 39 abc_ names and the three 'al' names fill positions 0 to 41, so app_name
   * lands at position 42.
   */
  public static final int app_name = 0x7f0c002a;

  /**
   * Opens the ct_account_ run of thirteen names, 0x2b through 0x37 (positions 43 to 55).
   * action_confirm precedes action_return because 'c' < 'r'.
   */
  public static final int ct_account_action_confirm = 0x7f0c002b;

  public static final int ct_account_action_return = 0x7f0c002c;

  public static final int ct_account_auth_custom_privacy_text = 0x7f0c002d;

  public static final int ct_account_auth_privacy_text = 0x7f0c002e;

  public static final int ct_account_brand_text = 0x7f0c002f;

  public static final int ct_account_default_app_name = 0x7f0c0030;

  public static final int ct_account_error_not_pre_login = 0x7f0c0031;

  public static final int ct_account_fmt_link_privacy_span = 0x7f0c0032;

  public static final int ct_account_label_desensitise_phone_no_default = 0x7f0c0033;

  public static final int ct_account_label_login_one_tap = 0x7f0c0034;

  public static final int ct_account_label_other_channel = 0x7f0c0035;

  public static final int ct_account_title_login_activity = 0x7f0c0036;

  public static final int ct_account_title_privacy_activity = 0x7f0c0037;

  /**
   * logoview is the only name between ct_account_ and m4399_. It sits at 0x38 = 56 because 'l'
   * sorts between 'c' and 'm'.
   */
  public static final int logoview = 0x7f0c0038;

  /**
   * Opens the m4399_ prefix, which runs from 0x39 = 57 to 0x1bc = 444: 388 IDs, the largest block.
   * Its seven action_ names fill 0x39 to 0x3f.
   */
  public static final int m4399_action_cancel = 0x7f0c0039;

  public static final int m4399_action_close = 0x7f0c003a;

  public static final int m4399_action_confirm = 0x7f0c003b;

  public static final int m4399_action_done = 0x7f0c003c;

  public static final int m4399_action_goon = 0x7f0c003d;

  public static final int m4399_action_retry = 0x7f0c003e;

  public static final int m4399_action_return = 0x7f0c003f;

  /**
   * Ten m4399_download_ names, 0x40 through 0x49. The three error_ names come first, then
   * message_, success_ and the five toast_ names, following the word after "download_".
   */
  public static final int m4399_download_error_head = 0x7f0c0040;

  public static final int m4399_download_error_io = 0x7f0c0041;

  public static final int m4399_download_error_md5 = 0x7f0c0042;

  public static final int m4399_download_message_download_dir = 0x7f0c0043;

  public static final int m4399_download_success_already = 0x7f0c0044;

  public static final int m4399_download_toast_install_already = 0x7f0c0045;

  public static final int m4399_download_toast_open_file = 0x7f0c0046;

  public static final int m4399_download_toast_pending = 0x7f0c0047;

  public static final int m4399_download_toast_running = 0x7f0c0048;

  public static final int m4399_download_toast_success = 0x7f0c0049;

  /**
   * Twelve m4399_ea_activation_ names, 0x4a through 0x55. m4399_error_broken_state follows at
   * 0x56, since "ea" sorts before "er".
   */
  public static final int m4399_ea_activation_activated = 0x7f0c004a;

  public static final int m4399_ea_activation_cdk_edt_hint = 0x7f0c004b;

  public static final int m4399_ea_activation_confirm = 0x7f0c004c;

  public static final int m4399_ea_activation_disabled = 0x7f0c004d;

  public static final int m4399_ea_activation_empty = 0x7f0c004e;

  public static final int m4399_ea_activation_get_cdk = 0x7f0c004f;

  public static final int m4399_ea_activation_invalid = 0x7f0c0050;

  public static final int m4399_ea_activation_launch_error = 0x7f0c0051;

  public static final int m4399_ea_activation_msg_instructions = 0x7f0c0052;

  public static final int m4399_ea_activation_paste_cdk = 0x7f0c0053;

  public static final int m4399_ea_activation_success = 0x7f0c0054;

  public static final int m4399_ea_activation_type_unknown = 0x7f0c0055;

  public static final int m4399_error_broken_state = 0x7f0c0056;

  /**
   * The m4399_login_ run covers 0x57 through 0x6b, 21 IDs: seven error_, four privacy_protocol_,
   * three sp_ and seven volley_ names. These four groups follow the alphabetical order of those
   * words.
   */
  public static final int m4399_login_error_config_miss = 0x7f0c0057;

  public static final int m4399_login_error_invalid_negotiation = 0x7f0c0058;

  public static final int m4399_login_error_no_login_listener = 0x7f0c0059;

  /**
   * no_login_listener (0x59) precedes normal (0x5a), which precedes not_inited (0x5b). After "no",
   * '_' sorts below 'r', and 'r' sorts below 't'.
   */
  public static final int m4399_login_error_normal = 0x7f0c005a;

  public static final int m4399_login_error_not_inited = 0x7f0c005b;

  public static final int m4399_login_error_object_dead = 0x7f0c005c;

  public static final int m4399_login_error_over_limit = 0x7f0c005d;

  /**
   * The _4399 suffix sorts before _mobile, _telecom and _unicom because the digit '4' (0x34) is
   * below any lowercase letter. That puts it first, at 0x5e.
   */
  public static final int m4399_login_privacy_protocol_4399 = 0x7f0c005e;

  public static final int m4399_login_privacy_protocol_mobile = 0x7f0c005f;

  public static final int m4399_login_privacy_protocol_telecom = 0x7f0c0060;

  public static final int m4399_login_privacy_protocol_unicom = 0x7f0c0061;

  public static final int m4399_login_sp_mobile = 0x7f0c0062;

  public static final int m4399_login_sp_telecom = 0x7f0c0063;

  public static final int m4399_login_sp_unicom = 0x7f0c0064;

  /**
   * Seven m4399_login_volley_ names (0x65 to 0x6b) share stems with m4399_network_error_ names
   * (0x6c to 0x73), but the IDs never match. auth_failure maps 0x65 to 0x6c, seven apart. The
   * extra network_error_normal at 0x70 widens the gap to eight from parse on: 0x69 against 0x71.
   */
  public static final int m4399_login_volley_auth_failure_error = 0x7f0c0065;

  public static final int m4399_login_volley_client_error = 0x7f0c0066;

  public static final int m4399_login_volley_network_error = 0x7f0c0067;

  public static final int m4399_login_volley_no_connection_error = 0x7f0c0068;

  public static final int m4399_login_volley_parse_error = 0x7f0c0069;

  public static final int m4399_login_volley_server_error = 0x7f0c006a;

  public static final int m4399_login_volley_timeout_error = 0x7f0c006b;

  /**
   * network_error_normal sits between no_connection (0x6f) and parse (0x71) at 0x70. "no_" sorts
   * before "nor" because '_' < 'r', and 'n' < 'p'.
   */
  public static final int m4399_network_error_auth_failure = 0x7f0c006c;

  public static final int m4399_network_error_client = 0x7f0c006d;

  public static final int m4399_network_error_network = 0x7f0c006e;

  public static final int m4399_network_error_no_connection = 0x7f0c006f;

  public static final int m4399_network_error_normal = 0x7f0c0070;

  public static final int m4399_network_error_parse = 0x7f0c0071;

  public static final int m4399_network_error_server = 0x7f0c0072;

  public static final int m4399_network_error_timeout = 0x7f0c0073;

  /**
   * Opens m4399_ope_, the largest sub-block, from 0x74 = 116 to 0x12c = 300: 185 IDs. It begins
   * with thirteen account_ names through 0x82.
   */
  public static final int m4399_ope_account_coupon_dialog_get_success = 0x7f0c0074;

  public static final int m4399_ope_account_coupon_dialog_yuan = 0x7f0c0075;

  public static final int m4399_ope_account_intercept_dialog_action = 0x7f0c0076;

  public static final int m4399_ope_account_intercept_dialog_content = 0x7f0c0077;

  public static final int m4399_ope_account_intercept_dialog_title = 0x7f0c0078;

  /**
   * m4399_ope_account_login (0x79) is a prefix of the next two names, so it sorts first.
   * login_disagreement (0x7a) then precedes login_user_cancelled (0x7b) since 'd' < 'u'.
   */
  public static final int m4399_ope_account_login = 0x7f0c0079;

  public static final int m4399_ope_account_login_disagreement = 0x7f0c007a;

  public static final int m4399_ope_account_login_user_cancelled = 0x7f0c007b;

  public static final int m4399_ope_account_notice_dialog_not_tip = 0x7f0c007c;

  public static final int m4399_ope_account_quick_auth_before_login_text = 0x7f0c007d;

  public static final int m4399_ope_account_quick_auth_choice_tip = 0x7f0c007e;

  public static final int m4399_ope_account_quick_auth_login_text = 0x7f0c007f;

  public static final int m4399_ope_account_switch = 0x7f0c0080;

  public static final int m4399_ope_account_sync_user_tip = 0x7f0c0081;

  public static final int m4399_ope_account_url_error = 0x7f0c0082;

  public static final int m4399_ope_anti_sign_validate_failure = 0x7f0c0083;

  public static final int m4399_ope_api_account_server_error = 0x7f0c0084;

  public static final int m4399_ope_auth_copy_success = 0x7f0c0085;

  public static final int m4399_ope_bind_id_card_max = 0x7f0c0086;

  public static final int m4399_ope_bind_id_real_name_max = 0x7f0c0087;

  public static final int m4399_ope_bind_id_series = 0x7f0c0088;

  public static final int m4399_ope_bind_id_series_hint = 0x7f0c0089;

  public static final int m4399_ope_bind_name_hint = 0x7f0c008a;

  public static final int m4399_ope_bind_name_placeholder = 0x7f0c008b;

  public static final int m4399_ope_bind_phone_cancel_bind = 0x7f0c008c;

  public static final int m4399_ope_bind_phone_has_bound = 0x7f0c008d;

  /**
   * close (0x8e) precedes close_count (0x8f) as its prefix. Then common_problems, confirm and
   * copy_qq_success follow from 'm' < 'n' < 'p' at the third letter after "co".
   */
  public static final int m4399_ope_close = 0x7f0c008e;

  public static final int m4399_ope_close_count = 0x7f0c008f;

  public static final int m4399_ope_common_problems = 0x7f0c0090;

  public static final int m4399_ope_confirm = 0x7f0c0091;

  public static final int m4399_ope_copy_qq_success = 0x7f0c0092;

  public static final int m4399_ope_coupon_empty = 0x7f0c0093;

  public static final int m4399_ope_coupon_get_coupon = 0x7f0c0094;

  public static final int m4399_ope_coupon_icon_text = 0x7f0c0095;

  public static final int m4399_ope_coupon_network_abnormal = 0x7f0c0096;

  public static final int m4399_ope_coupon_network_failure = 0x7f0c0097;

  public static final int m4399_ope_coupon_receive = 0x7f0c0098;

  public static final int m4399_ope_coupon_title = 0x7f0c0099;

  public static final int m4399_ope_coupon_un_use_now = 0x7f0c009a;

  public static final int m4399_ope_customer_54_return_title = 0x7f0c009b;

  /**
   * Thirteen m4399_ope_fab_ names, 0x9c through 0xa8. click, clock and close are ordered by their
   * third letter, 'i' < 'o'. Within close, the area names precede prompt ones.
   */
  public static final int m4399_ope_fab_click_look = 0x7f0c009c;

  public static final int m4399_ope_fab_clock_prompt = 0x7f0c009d;

  public static final int m4399_ope_fab_clock_prompt_content = 0x7f0c009e;

  public static final int m4399_ope_fab_close_area_content = 0x7f0c009f;

  public static final int m4399_ope_fab_close_area_content_in = 0x7f0c00a0;

  public static final int m4399_ope_fab_close_prompt = 0x7f0c00a1;

  public static final int m4399_ope_fab_close_prompt_content = 0x7f0c00a2;

  public static final int m4399_ope_fab_delay_coupon_receive = 0x7f0c00a3;

  public static final int m4399_ope_fab_delay_prompt = 0x7f0c00a4;

  public static final int m4399_ope_fab_lock_touch_prompt = 0x7f0c00a5;

  public static final int m4399_ope_fab_msg_prompt = 0x7f0c00a6;

  public static final int m4399_ope_fab_next = 0x7f0c00a7;

  public static final int m4399_ope_fab_unlock_prompt = 0x7f0c00a8;

  /**
   * Sixteen m4399_ope_game_box_ names, 0xa9 through 0xb8. gift (0xae) precedes gift_bag_msg (0xaf)
   * as its prefix, and the same holds for game_forum and game_forum_msg.
   */
  public static final int m4399_ope_game_box_coupon_tip = 0x7f0c00a9;

  public static final int m4399_ope_game_box_down_msg_ask = 0x7f0c00aa;

  public static final int m4399_ope_game_box_empty_description = 0x7f0c00ab;

  public static final int m4399_ope_game_box_game_forum = 0x7f0c00ac;

  public static final int m4399_ope_game_box_game_forum_msg = 0x7f0c00ad;

  public static final int m4399_ope_game_box_gift = 0x7f0c00ae;

  public static final int m4399_ope_game_box_gift_bag_msg = 0x7f0c00af;

  public static final int m4399_ope_game_box_login = 0x7f0c00b0;

  public static final int m4399_ope_game_box_no_gift = 0x7f0c00b1;

  public static final int m4399_ope_game_box_qa = 0x7f0c00b2;

  public static final int m4399_ope_game_box_quit_title = 0x7f0c00b3;

  public static final int m4399_ope_game_box_start_error = 0x7f0c00b4;

  public static final int m4399_ope_game_box_strategy = 0x7f0c00b5;

  public static final int m4399_ope_game_box_tip = 0x7f0c00b6;

  public static final int m4399_ope_game_box_user_raiders_msg = 0x7f0c00b7;

  public static final int m4399_ope_game_box_website_msg = 0x7f0c00b8;

  public static final int m4399_ope_index_customer_service_input_hint = 0x7f0c00b9;

  public static final int m4399_ope_index_customer_service_web_title = 0x7f0c00ba;

  public static final int m4399_ope_index_switch_account_msg = 0x7f0c00bb;

  public static final int m4399_ope_init_config_error = 0x7f0c00bc;

  /**
   * Part of the eleven m4399_ope_init_ names, 0xbc through 0xc6. network_error (0xbf) is a prefix
   * of the four network_error_dialog_ names that follow, so it comes before them.
   */
  public static final int m4399_ope_init_kickoff_fmt = 0x7f0c00bd;

  public static final int m4399_ope_init_main_dialog_title = 0x7f0c00be;

  public static final int m4399_ope_init_network_error = 0x7f0c00bf;

  /**
   * Split over two lines only for width; the value is still the single constant 0x7f0c00c0, next
   * in sequence after 0xbf.
   */
  public static final int m4399_ope_init_network_error_dialog_btn_check_network_text =
      0x7f0c00c0;

  public static final int m4399_ope_init_network_error_dialog_btn_enable_permission_text =
      0x7f0c00c1;

  public static final int m4399_ope_init_network_error_dialog_message_check_network = 0x7f0c00c2;

  public static final int m4399_ope_init_network_error_dialog_message_enable_permission =
      0x7f0c00c3;

  public static final int m4399_ope_init_network_error_dialog_title = 0x7f0c00c4;

  public static final int m4399_ope_init_pay_config_error = 0x7f0c00c5;

  public static final int m4399_ope_init_prompt_sdk_name = 0x7f0c00c6;

  public static final int m4399_ope_loading = 0x7f0c00c7;

  public static final int m4399_ope_main_empty_no_inited = 0x7f0c00c8;

  public static final int m4399_ope_main_empty_title = 0x7f0c00c9;

  public static final int m4399_ope_main_game_have_no_forum = 0x7f0c00ca;

  public static final int m4399_ope_message_coupon_period = 0x7f0c00cb;

  public static final int m4399_ope_message_coupon_range = 0x7f0c00cc;

  public static final int m4399_ope_message_pay_success_condition = 0x7f0c00cd;

  public static final int m4399_ope_message_pay_success_period = 0x7f0c00ce;

  public static final int m4399_ope_provider_login_failed_error_known = 0x7f0c00cf;

  public static final int m4399_ope_quick_auth_agreement = 0x7f0c00d0;

  public static final int m4399_ope_quick_auth_and = 0x7f0c00d1;

  public static final int m4399_ope_quick_auth_other_phone = 0x7f0c00d2;

  public static final int m4399_ope_quick_auth_title = 0x7f0c00d3;

  public static final int m4399_ope_quit_empty_open_description = 0x7f0c00d4;

  public static final int m4399_ope_quit_forum_description = 0x7f0c00d5;

  public static final int m4399_ope_quit_game = 0x7f0c00d6;

  public static final int m4399_ope_quit_gift_description = 0x7f0c00d7;

  public static final int m4399_ope_quit_stay_at_game = 0x7f0c00d8;

  public static final int m4399_ope_quit_strategy_description = 0x7f0c00d9;

  public static final int m4399_ope_remain_time_check_detail = 0x7f0c00da;

  public static final int m4399_ope_retry = 0x7f0c00db;

  /**
   * share_WeiBo (0xdc) precedes share_channel_label (0xdd) because uppercase 'W' (0x57) sorts
   * below lowercase 'c' (0x63). A case-insensitive sort would place it last among the share_ names
   * instead.
   */
  public static final int m4399_ope_share_WeiBo = 0x7f0c00dc;

  public static final int m4399_ope_share_channel_label = 0x7f0c00dd;

  public static final int m4399_ope_share_choose_worn = 0x7f0c00de;

  public static final int m4399_ope_share_click = 0x7f0c00df;

  public static final int m4399_ope_share_game_store = 0x7f0c00e0;

  public static final int m4399_ope_share_has_already_screenshot = 0x7f0c00e1;

  /**
   * The same uppercase rule puts install_WeiBo (0xe2) ahead of install_qq_worn (0xe3) and
   * install_wechat_worn (0xe4).
   */
  public static final int m4399_ope_share_install_WeiBo = 0x7f0c00e2;

  public static final int m4399_ope_share_install_qq_worn = 0x7f0c00e3;

  public static final int m4399_ope_share_install_wechat_worn = 0x7f0c00e4;

  public static final int m4399_ope_share_no_warn_anymore = 0x7f0c00e5;

  public static final int m4399_ope_share_qq = 0x7f0c00e6;

  public static final int m4399_ope_share_screenshot_share = 0x7f0c00e7;

  public static final int m4399_ope_share_wechat = 0x7f0c00e8;

  public static final int m4399_ope_uc_action_change_pwd = 0x7f0c00e9;

  public static final int m4399_ope_uc_action_logout = 0x7f0c00ea;

  public static final int m4399_ope_uc_change_pwd_warning_msg = 0x7f0c00eb;

  public static final int m4399_ope_uc_information_center = 0x7f0c00ec;

  public static final int m4399_ope_uc_logout_warning_msg = 0x7f0c00ed;

  public static final int m4399_ope_uc_title = 0x7f0c00ee;

  public static final int m4399_ope_uc_tool_return_game = 0x7f0c00ef;

  /**
   * Opens 28 m4399_ope_upd_ names, 0xf0 through 0x10b. check_error_unknown (0xf4) precedes
   * check_external_update (0xf5) because, after "check_e", 'r' < 'x'.
   */
  public static final int m4399_ope_upd_action_download = 0x7f0c00f0;

  public static final int m4399_ope_upd_action_next_time = 0x7f0c00f1;

  public static final int m4399_ope_upd_check_error = 0x7f0c00f2;

  public static final int m4399_ope_upd_check_error_customized_disabled = 0x7f0c00f3;

  public static final int m4399_ope_upd_check_error_unknown = 0x7f0c00f4;

  public static final int m4399_ope_upd_check_external_update = 0x7f0c00f5;

  public static final int m4399_ope_upd_check_source_error = 0x7f0c00f6;

  public static final int m4399_ope_upd_check_state = 0x7f0c00f7;

  public static final int m4399_ope_upd_check_use_game_box = 0x7f0c00f8;

  public static final int m4399_ope_upd_error_file_access = 0x7f0c00f9;

  public static final int m4399_ope_upd_error_launch_apk_installer = 0x7f0c00fa;

  public static final int m4399_ope_upd_error_merge_io = 0x7f0c00fb;

  public static final int m4399_ope_upd_error_merge_xdelta3 = 0x7f0c00fc;

  public static final int m4399_ope_upd_error_no_file = 0x7f0c00fd;

  public static final int m4399_ope_upd_fmt_apk_size = 0x7f0c00fe;

  public static final int m4399_ope_upd_fmt_apk_size_downloaded = 0x7f0c00ff;

  public static final int m4399_ope_upd_fmt_downloaded = 0x7f0c0100;

  public static final int m4399_ope_upd_fmt_patch_size = 0x7f0c0101;

  public static final int m4399_ope_upd_force_hint = 0x7f0c0102;

  public static final int m4399_ope_upd_install_now = 0x7f0c0103;

  public static final int m4399_ope_upd_install_state_preparing = 0x7f0c0104;

  public static final int m4399_ope_upd_install_title = 0x7f0c0105;

  public static final int m4399_ope_upd_now = 0x7f0c0106;

  public static final int m4399_ope_upd_retry_exceed = 0x7f0c0107;

  public static final int m4399_ope_upd_state_merge = 0x7f0c0108;

  /**
   * time (0x109) comes before title (0x10a), then traffic_tip (0x10b). After "ti", 'm' < 't', and
   * "ti" < "tr".
   */
  public static final int m4399_ope_upd_time = 0x7f0c0109;

  public static final int m4399_ope_upd_title = 0x7f0c010a;

  public static final int m4399_ope_upd_traffic_tip = 0x7f0c010b;

  public static final int m4399_ope_user_invalid = 0x7f0c010c;

  /**
   * Twenty-one m4399_ope_verify_ names, 0x10d through 0x121. The thirteen sms_ names form one
   * unbroken run inside it, from 0x116 to 0x120.
   */
  public static final int m4399_ope_verify_cancelled = 0x7f0c010d;

  public static final int m4399_ope_verify_captcha_loading = 0x7f0c010e;

  public static final int m4399_ope_verify_click_captcha_text = 0x7f0c010f;

  public static final int m4399_ope_verify_dialog_title = 0x7f0c0110;

  public static final int m4399_ope_verify_failed = 0x7f0c0111;

  public static final int m4399_ope_verify_loading_fail_text = 0x7f0c0112;

  public static final int m4399_ope_verify_loading_text = 0x7f0c0113;

  public static final int m4399_ope_verify_network_err_text = 0x7f0c0114;

  public static final int m4399_ope_verify_seek_tip = 0x7f0c0115;

  public static final int m4399_ope_verify_sms_cancel_text = 0x7f0c0116;

  public static final int m4399_ope_verify_sms_code_err_text = 0x7f0c0117;

  public static final int m4399_ope_verify_sms_code_hint = 0x7f0c0118;

  public static final int m4399_ope_verify_sms_confirm_text = 0x7f0c0119;

  public static final int m4399_ope_verify_sms_down_timer_text = 0x7f0c011a;

  public static final int m4399_ope_verify_sms_get_code_text = 0x7f0c011b;

  public static final int m4399_ope_verify_sms_phone_number_err_text = 0x7f0c011c;

  public static final int m4399_ope_verify_sms_phone_number_hint = 0x7f0c011d;

  public static final int m4399_ope_verify_sms_phone_number_text = 0x7f0c011e;

  public static final int m4399_ope_verify_sms_send = 0x7f0c011f;

  public static final int m4399_ope_verify_sms_sms_code_text = 0x7f0c0120;

  public static final int m4399_ope_verify_success = 0x7f0c0121;

  public static final int m4399_ope_vip_info_birthday_length_wrong = 0x7f0c0122;

  public static final int m4399_ope_vip_info_phone_length_wrong = 0x7f0c0123;

  public static final int m4399_ope_vip_info_qq_length_wrong = 0x7f0c0124;

  public static final int m4399_ope_vip_info_submit = 0x7f0c0125;

  public static final int m4399_ope_vip_info_submit_fail = 0x7f0c0126;

  public static final int m4399_ope_vip_info_submit_success = 0x7f0c0127;

  public static final int m4399_ope_vip_info_version = 0x7f0c0128;

  /**
   * warning (0x129) is a prefix of the two warning_coupon_ names, so it sorts first. yuan (0x12c)
   * then closes the ope_ block at position 300.
   */
  public static final int m4399_ope_warning = 0x7f0c0129;

  public static final int m4399_ope_warning_coupon_game_range = 0x7f0c012a;

  public static final int m4399_ope_warning_coupon_money_range = 0x7f0c012b;

  public static final int m4399_ope_yuan = 0x7f0c012c;

  /**
   * Opens 21 m4399_pad_ names, 0x12d through 0x141. connect_network precedes connected_network
   * because, after "connect", '_' < 'e'.
   */
  public static final int m4399_pad_connect_network = 0x7f0c012d;

  public static final int m4399_pad_connected_network = 0x7f0c012e;

  public static final int m4399_pad_failure = 0x7f0c012f;

  public static final int m4399_pad_game_box_version_is_lower = 0x7f0c0130;

  public static final int m4399_pad_go_set_network = 0x7f0c0131;

  public static final int m4399_pad_install_game_box = 0x7f0c0132;

  /**
   * install_now (0x133) precedes installed_game_box (0x134) by the same '_' < 'e' rule. Likewise
   * purchase_now at 0x139 precedes purchased at 0x13a.
   */
  public static final int m4399_pad_install_now = 0x7f0c0133;

  public static final int m4399_pad_installed_game_box = 0x7f0c0134;

  public static final int m4399_pad_login_now = 0x7f0c0135;

  public static final int m4399_pad_network_state = 0x7f0c0136;

  public static final int m4399_pad_not_installed_game_box = 0x7f0c0137;

  public static final int m4399_pad_ok_thanks_support = 0x7f0c0138;

  public static final int m4399_pad_purchase_now = 0x7f0c0139;

  public static final int m4399_pad_purchased = 0x7f0c013a;

  public static final int m4399_pad_purchased_this_game = 0x7f0c013b;

  public static final int m4399_pad_retry = 0x7f0c013c;

  public static final int m4399_pad_title = 0x7f0c013d;

  public static final int m4399_pad_un_connect_network = 0x7f0c013e;

  public static final int m4399_pad_un_login = 0x7f0c013f;

  public static final int m4399_pad_un_purchase = 0x7f0c0140;

  public static final int m4399_pad_upgrade_now = 0x7f0c0141;

  /**
   * Opens m4399_pay_, from 0x142 = 322 to 0x1b7 = 439: 118 IDs. It is followed only by the five
   * webview_ names within m4399_.
   */
  public static final int m4399_pay_action = 0x7f0c0142;

  public static final int m4399_pay_captcha_dialog_title = 0x7f0c0143;

  public static final int m4399_pay_captcha_error_length = 0x7f0c0144;

  public static final int m4399_pay_captcha_error_network = 0x7f0c0145;

  public static final int m4399_pay_captcha_msg_evaded = 0x7f0c0146;

  public static final int m4399_pay_captcha_msg_request_failed = 0x7f0c0147;

  public static final int m4399_pay_captcha_msg_requesting = 0x7f0c0148;

  public static final int m4399_pay_captcha_msg_validating = 0x7f0c0149;

  /**
   * The three uppercase-suffixed card names, 0x14a to 0x14c, sort before card_code (0x14d) because
   * uppercase letters precede lowercase ones in character code.
   */
  public static final int m4399_pay_card_DianXin = 0x7f0c014a;

  public static final int m4399_pay_card_LianTong = 0x7f0c014b;

  public static final int m4399_pay_card_YiDong = 0x7f0c014c;

  public static final int m4399_pay_card_code = 0x7f0c014d;

  public static final int m4399_pay_card_confirm_message = 0x7f0c014e;

  public static final int m4399_pay_card_denomination = 0x7f0c014f;

  public static final int m4399_pay_card_input_code = 0x7f0c0150;

  public static final int m4399_pay_card_input_serial = 0x7f0c0151;

  public static final int m4399_pay_card_operator = 0x7f0c0152;

  public static final int m4399_pay_card_phone_state_maintained = 0x7f0c0153;

  public static final int m4399_pay_card_serial = 0x7f0c0154;

  public static final int m4399_pay_channel = 0x7f0c0155;

  public static final int m4399_pay_channel_create_error = 0x7f0c0156;

  public static final int m4399_pay_channel_select_title = 0x7f0c0157;

  public static final int m4399_pay_channel_state_coupon_applicable = 0x7f0c0158;

  public static final int m4399_pay_channel_state_coupon_inapplicable = 0x7f0c0159;

  public static final int m4399_pay_channel_state_maintained = 0x7f0c015a;

  public static final int m4399_pay_channel_state_money_inapplicable = 0x7f0c015b;

  public static final int m4399_pay_channel_tool_text = 0x7f0c015c;

  public static final int m4399_pay_channel_youbi_name_fmt = 0x7f0c015d;

  public static final int m4399_pay_channel_youbi_name_fmt_refresh = 0x7f0c015e;

  public static final int m4399_pay_chip_select_other = 0x7f0c015f;

  public static final int m4399_pay_confirm = 0x7f0c0160;

  public static final int m4399_pay_coupon = 0x7f0c0161;

  public static final int m4399_pay_coupon_available_fmt = 0x7f0c0162;

  public static final int m4399_pay_coupon_card = 0x7f0c0163;

  public static final int m4399_pay_coupon_disabled_bz_mode = 0x7f0c0164;

  public static final int m4399_pay_coupon_equal_currency = 0x7f0c0165;

  public static final int m4399_pay_coupon_money_unavailable = 0x7f0c0166;

  public static final int m4399_pay_coupon_none_available = 0x7f0c0167;

  public static final int m4399_pay_coupon_selected = 0x7f0c0168;

  /**
   * Six m4399_pay_error_ names, 0x169 through 0x16e. mark_contains_illegal_char precedes
   * mark_length_exceed since 'c' < 'l'.
   */
  public static final int m4399_pay_error_commodity_length_exceed = 0x7f0c0169;

  public static final int m4399_pay_error_mark_contains_illegal_char = 0x7f0c016a;

  public static final int m4399_pay_error_mark_length_exceed = 0x7f0c016b;

  public static final int m4399_pay_error_money_exceed_limit = 0x7f0c016c;

  public static final int m4399_pay_error_no_available_channel = 0x7f0c016d;

  public static final int m4399_pay_error_repeat_call = 0x7f0c016e;

  public static final int m4399_pay_help_fragment_title = 0x7f0c016f;

  public static final int m4399_pay_help_qq_name = 0x7f0c0170;

  public static final int m4399_pay_help_qq_value = 0x7f0c0171;

  public static final int m4399_pay_help_tel_forwarding = 0x7f0c0172;

  public static final int m4399_pay_help_tel_name = 0x7f0c0173;

  /**
   * Nineteen m4399_pay_history_ names, 0x174 through 0x186. refresh (0x17a) leads the four
   * refresh_ names as their prefix, and status (0x17f) leads its three status_ names the same way.
   */
  public static final int m4399_pay_history_create = 0x7f0c0174;

  public static final int m4399_pay_history_editor_paste_toast = 0x7f0c0175;

  public static final int m4399_pay_history_hint_empty_content = 0x7f0c0176;

  public static final int m4399_pay_history_hint_order_time = 0x7f0c0177;

  public static final int m4399_pay_history_payable = 0x7f0c0178;

  public static final int m4399_pay_history_pid = 0x7f0c0179;

  public static final int m4399_pay_history_refresh = 0x7f0c017a;

  public static final int m4399_pay_history_refresh_no_record = 0x7f0c017b;

  public static final int m4399_pay_history_refresh_process = 0x7f0c017c;

  public static final int m4399_pay_history_refresh_remain_time = 0x7f0c017d;

  public static final int m4399_pay_history_refresh_result_fmt = 0x7f0c017e;

  public static final int m4399_pay_history_status = 0x7f0c017f;

  public static final int m4399_pay_history_status_failed = 0x7f0c0180;

  public static final int m4399_pay_history_status_success = 0x7f0c0181;

  public static final int m4399_pay_history_status_unfinished = 0x7f0c0182;

  /**
   * The three time_fmt_ names follow the status group, and after_today, today and yesterday sort
   * by first letter. history_title at 0x186 comes after them since "ti" sorts after "st" and "ti"
   * < "tz".
   */
  public static final int m4399_pay_history_time_fmt_after_today = 0x7f0c0183;

  public static final int m4399_pay_history_time_fmt_today = 0x7f0c0184;

  public static final int m4399_pay_history_time_fmt_yesterday = 0x7f0c0185;

  public static final int m4399_pay_history_title = 0x7f0c0186;

  /**
   * Fifteen m4399_pay_impl_ names, 0x187 through 0x195. The order of the payment-method words
   * follows their leading letters, not any grouping in the code that uses them.
   */
  public static final int m4399_pay_impl_ali_pay_network_error = 0x7f0c0187;

  public static final int m4399_pay_impl_ali_pay_system_abnormal = 0x7f0c0188;

  public static final int m4399_pay_impl_card_empty_input = 0x7f0c0189;

  public static final int m4399_pay_impl_card_error_cipher = 0x7f0c018a;

  public static final int m4399_pay_impl_card_error_serial = 0x7f0c018b;

  public static final int m4399_pay_impl_card_failed_details_card = 0x7f0c018c;

  public static final int m4399_pay_impl_qq_error_app_not_installed = 0x7f0c018d;

  public static final int m4399_pay_impl_qq_error_app_not_launched = 0x7f0c018e;

  public static final int m4399_pay_impl_web_pay_failed = 0x7f0c018f;

  public static final int m4399_pay_impl_web_retain_message = 0x7f0c0190;

  public static final int m4399_pay_impl_web_retain_title = 0x7f0c0191;

  public static final int m4399_pay_impl_wechat_error_launch_wechat = 0x7f0c0192;

  public static final int m4399_pay_impl_wechat_error_miss_protocol = 0x7f0c0193;

  public static final int m4399_pay_impl_wechat_error_not_installed = 0x7f0c0194;

  public static final int m4399_pay_impl_youbi_not_affordable = 0x7f0c0195;

  /**
   * inquiring_order_state (0x196) precedes inquiry_tips_fmt (0x197) because, after "inquir", 'i' <
   * 'y'.
   */
  public static final int m4399_pay_inquiring_order_state = 0x7f0c0196;

  public static final int m4399_pay_inquiry_tips_fmt = 0x7f0c0197;

  public static final int m4399_pay_next_step = 0x7f0c0198;

  public static final int m4399_pay_ntf_content_and = 0x7f0c0199;

  public static final int m4399_pay_ntf_content_failed_text = 0x7f0c019a;

  public static final int m4399_pay_ntf_content_success_text = 0x7f0c019b;

  public static final int m4399_pay_ntf_content_title_failed = 0x7f0c019c;

  public static final int m4399_pay_ntf_content_title_success = 0x7f0c019d;

  public static final int m4399_pay_ntf_ticker_text_failed = 0x7f0c019e;

  public static final int m4399_pay_ntf_ticker_text_success = 0x7f0c019f;

  public static final int m4399_pay_order_commodity_name = 0x7f0c01a0;

  public static final int m4399_pay_order_origin_money = 0x7f0c01a1;

  public static final int m4399_pay_order_payable = 0x7f0c01a2;

  /**
   * status (0x1a3) heads twenty m4399_pay_status_ IDs running to 0x1b6. pay_user_name at 0x1b7 =
   * 439 ends the pay_ block.
   */
  public static final int m4399_pay_status = 0x7f0c01a3;

  public static final int m4399_pay_status_abnormal_commodity_label = 0x7f0c01a4;

  public static final int m4399_pay_status_abnormal_pid_label = 0x7f0c01a5;

  public static final int m4399_pay_status_bz_mode_subject = 0x7f0c01a6;

  public static final int m4399_pay_status_cancelled_details = 0x7f0c01a7;

  public static final int m4399_pay_status_cancelled_subject = 0x7f0c01a8;

  public static final int m4399_pay_status_failed_details_aga = 0x7f0c01a9;

  public static final int m4399_pay_status_failed_details_e_data = 0x7f0c01aa;

  public static final int m4399_pay_status_failed_details_null = 0x7f0c01ab;

  public static final int m4399_pay_status_failed_details_unknown = 0x7f0c01ac;

  public static final int m4399_pay_status_failed_subject = 0x7f0c01ad;

  public static final int m4399_pay_status_hotline_label = 0x7f0c01ae;

  public static final int m4399_pay_status_processing_details = 0x7f0c01af;

  public static final int m4399_pay_status_processing_subject = 0x7f0c01b0;

  public static final int m4399_pay_status_processing_tips = 0x7f0c01b1;

  public static final int m4399_pay_status_refreshing = 0x7f0c01b2;

  public static final int m4399_pay_status_success_details = 0x7f0c01b3;

  public static final int m4399_pay_status_success_subject = 0x7f0c01b4;

  public static final int m4399_pay_status_timeout_details = 0x7f0c01b5;

  public static final int m4399_pay_status_timeout_subject = 0x7f0c01b6;

  public static final int m4399_pay_user_name = 0x7f0c01b7;

  /**
   * Five m4399_webview_ names, 0x1b8 through 0x1bc. The last, at 0x1bc = 444, is the final m4399_
   * entry.
   */
  public static final int m4399_webview_check_network = 0x7f0c01b8;

  public static final int m4399_webview_retry_request = 0x7f0c01b9;

  public static final int m4399_webview_show_file_chooser_failed = 0x7f0c01ba;

  public static final int m4399_webview_ssl_error_message = 0x7f0c01bb;

  public static final int m4399_webview_ssl_error_title = 0x7f0c01bc;

  /**
   * mbridge_ names start at 0x1bd = 445, after every m4399_ name because 'b' (0x62) sorts above
   * '4' (0x34). The prefix spans 40 IDs to 0x1e4.
   */
  public static final int mbridge_cm_feedback_btn_text = 0x7f0c01bd;

  public static final int mbridge_cm_feedback_dialog_close_close = 0x7f0c01be;

  public static final int mbridge_cm_feedback_dialog_close_submit = 0x7f0c01bf;

  public static final int mbridge_cm_feedback_dialog_content_balck_screen = 0x7f0c01c0;

  public static final int mbridge_cm_feedback_dialog_content_cnr = 0x7f0c01c1;

  public static final int mbridge_cm_feedback_dialog_content_other = 0x7f0c01c2;

  public static final int mbridge_cm_feedback_dialog_content_stuck = 0x7f0c01c3;

  public static final int mbridge_cm_feedback_dialog_title = 0x7f0c01c4;

  public static final int mbridge_cm_progress_status_descri_default = 0x7f0c01c5;

  public static final int mbridge_cm_progress_status_descri_ins = 0x7f0c01c6;

  public static final int mbridge_cm_progress_status_descri_open = 0x7f0c01c7;

  public static final int mbridge_cm_progress_status_descri_pause = 0x7f0c01c8;

  /**
   * Seventeen mbridge_download_notify_ names, 0x1c9 through 0x1d9. ins (0x1cf) precedes
   * ins_progress_des (0x1d0), and open precedes open_progress_des, each as a prefix.
   */
  public static final int mbridge_download_notify_cancel = 0x7f0c01c9;

  public static final int mbridge_download_notify_continue = 0x7f0c01ca;

  public static final int mbridge_download_notify_download_failed = 0x7f0c01cb;

  public static final int mbridge_download_notify_download_finish_to_install = 0x7f0c01cc;

  public static final int mbridge_download_notify_download_interrupt = 0x7f0c01cd;

  public static final int mbridge_download_notify_downloading = 0x7f0c01ce;

  public static final int mbridge_download_notify_ins = 0x7f0c01cf;

  public static final int mbridge_download_notify_ins_progress_des = 0x7f0c01d0;

  public static final int mbridge_download_notify_network_error = 0x7f0c01d1;

  public static final int mbridge_download_notify_open = 0x7f0c01d2;

  public static final int mbridge_download_notify_open_progress_des = 0x7f0c01d3;

  public static final int mbridge_download_notify_pause = 0x7f0c01d4;

  public static final int mbridge_download_notify_prefix_download = 0x7f0c01d5;

  public static final int mbridge_download_notify_prefix_pause = 0x7f0c01d6;

  public static final int mbridge_download_notify_start_download = 0x7f0c01d7;

  public static final int mbridge_download_notify_update_finish_to_install = 0x7f0c01d8;

  public static final int mbridge_download_notify_update_package = 0x7f0c01d9;

  public static final int mbridge_reward_appdesc = 0x7f0c01da;

  public static final int mbridge_reward_apptitle = 0x7f0c01db;

  public static final int mbridge_reward_clickable_cta_btntext = 0x7f0c01dc;

  public static final int mbridge_reward_endcard_ad = 0x7f0c01dd;

  public static final int mbridge_reward_endcard_vast_notice = 0x7f0c01de;

  public static final int mbridge_reward_install = 0x7f0c01df;

  public static final int mbridge_reward_video_view_reward_time_complete = 0x7f0c01e0;

  public static final int mbridge_reward_video_view_reward_time_left = 0x7f0c01e1;

  /**
   * Three splash names, 0x1e2 to 0x1e4: can_skip leads as the shared prefix, then can_skip_not
   * before can_skip_s since 'n' < 's'.
   */
  public static final int mbridge_splash_count_time_can_skip = 0x7f0c01e2;

  public static final int mbridge_splash_count_time_can_skip_not = 0x7f0c01e3;

  public static final int mbridge_splash_count_time_can_skip_s = 0x7f0c01e4;

  /**
   * on_back_pressed (0x1e5 = 485), search_menu_title and status_bar_notification_info_overflow are
   * three single names. They fill positions 485 to 487 between the mbridge_ and tt_ blocks.
   */
  public static final int on_back_pressed = 0x7f0c01e5;

  public static final int search_menu_title = 0x7f0c01e6;

  public static final int status_bar_notification_info_overflow = 0x7f0c01e7;

  /**
   * tt_appdownloader_ names run from 0x1e8 = 488 to 0x218 = 536: 49 IDs, the second-largest prefix
   * after m4399_.
   */
  public static final int tt_appdownloader_button_cancel_download = 0x7f0c01e8;

  public static final int tt_appdownloader_button_queue_for_wifi = 0x7f0c01e9;

  public static final int tt_appdownloader_button_start_now = 0x7f0c01ea;

  public static final int tt_appdownloader_download_percent = 0x7f0c01eb;

  public static final int tt_appdownloader_download_remaining = 0x7f0c01ec;

  public static final int tt_appdownloader_download_unknown_title = 0x7f0c01ed;

  public static final int tt_appdownloader_duration_hours = 0x7f0c01ee;

  public static final int tt_appdownloader_duration_minutes = 0x7f0c01ef;

  public static final int tt_appdownloader_duration_seconds = 0x7f0c01f0;

  public static final int tt_appdownloader_jump_unknown_source = 0x7f0c01f1;

  public static final int tt_appdownloader_label_cancel = 0x7f0c01f2;

  /**
   * label_cancel (0x1f2) precedes label_cancel_directly (0x1f3) as its prefix. label_ok follows
   * because 'c' < 'o'.
   */
  public static final int tt_appdownloader_label_cancel_directly = 0x7f0c01f3;

  public static final int tt_appdownloader_label_ok = 0x7f0c01f4;

  public static final int tt_appdownloader_label_reserve_wifi = 0x7f0c01f5;

  public static final int tt_appdownloader_notification_download = 0x7f0c01f6;

  public static final int tt_appdownloader_notification_download_complete_open = 0x7f0c01f7;

  /**
   * Wrapped for width only. complete_open (0x1f7) precedes complete_with_install (0x1f8), which
   * precedes complete_without_install (0x1f9): 'o' < 'w', then '_' < 'o' after "with".
   */
  public static final int tt_appdownloader_notification_download_complete_with_install =
      0x7f0c01f8;

  public static final int tt_appdownloader_notification_download_complete_without_install =
      0x7f0c01f9;

  public static final int tt_appdownloader_notification_download_continue = 0x7f0c01fa;

  public static final int tt_appdownloader_notification_download_delete = 0x7f0c01fb;

  public static final int tt_appdownloader_notification_download_failed = 0x7f0c01fc;

  public static final int tt_appdownloader_notification_download_install = 0x7f0c01fd;

  public static final int tt_appdownloader_notification_download_open = 0x7f0c01fe;

  public static final int tt_appdownloader_notification_download_pause = 0x7f0c01ff;

  public static final int tt_appdownloader_notification_download_restart = 0x7f0c0200;

  public static final int tt_appdownloader_notification_download_resume = 0x7f0c0201;

  public static final int tt_appdownloader_notification_download_space_failed = 0x7f0c0202;

  public static final int tt_appdownloader_notification_download_waiting_net = 0x7f0c0203;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f0c0204;

  /**
   * notification_downloading (0x205) comes after all the notification_download_ names because,
   * after "download", '_' < 'i'.
   */
  public static final int tt_appdownloader_notification_downloading = 0x7f0c0205;

  public static final int tt_appdownloader_notification_install_finished_open = 0x7f0c0206;

  public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f0c0207;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f0c0208;

  public static final int tt_appdownloader_notification_no_internet_error = 0x7f0c0209;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f0c020a;

  /**
   * paused_in_background (0x20b) precedes pausing (0x20c) since, after "paus", 'e' < 'i'.
   */
  public static final int tt_appdownloader_notification_paused_in_background = 0x7f0c020b;

  public static final int tt_appdownloader_notification_pausing = 0x7f0c020c;

  public static final int tt_appdownloader_notification_prepare = 0x7f0c020d;

  public static final int tt_appdownloader_notification_request_btn_no = 0x7f0c020e;

  public static final int tt_appdownloader_notification_request_btn_yes = 0x7f0c020f;

  public static final int tt_appdownloader_notification_request_message = 0x7f0c0210;

  public static final int tt_appdownloader_notification_request_title = 0x7f0c0211;

  /**
   * Also wrapped for width. Its value 0x7f0c0212 is the last notification_ ID before
   * resume_in_wifi takes 0x213.
   */
  public static final int tt_appdownloader_notification_waiting_download_complete_handler =
      0x7f0c0212;

  public static final int tt_appdownloader_resume_in_wifi = 0x7f0c0213;

  public static final int tt_appdownloader_tip = 0x7f0c0214;

  public static final int tt_appdownloader_wifi_recommended_body = 0x7f0c0215;

  public static final int tt_appdownloader_wifi_recommended_title = 0x7f0c0216;

  public static final int tt_appdownloader_wifi_required_body = 0x7f0c0217;

  public static final int tt_appdownloader_wifi_required_title = 0x7f0c0218;

  /**
   * The unicom_ names fill the final four IDs, 0x219 to 0x21c, after tt_ because 'u' > 't'.
   */
  public static final int unicom_label_service_provider = 0x7f0c0219;

  public static final int unicom_link_privacy_name = 0x7f0c021a;

  /**
   * Two names that differ only in their last digit. Since '0' < '1', the one ending in 0 takes
   * 0x21b and the other takes 0x21c; the digits are read here only as sort keys.
   */
  public static final int unicom_message_80200 = 0x7f0c021b;

  /**
   * Last field, 0x7f0c021c = base + 540, the highest ID in the class. Subtracting the base from
   * any field gives its position, 0 through 540.
   */
  public static final int unicom_message_80201 = 0x7f0c021c;
}
