/*
 * Holds 233 named int constants and nothing else: no method, no instance field and no mutable
 * state, so no order of calls matters and reading one field never affects another. Each field is a
 * compile-time constant, so the Java compiler copies its number straight into any class that names
 * it. Changing a number here therefore only reaches classes that are recompiled, and moving,
 * renaming or removing a field breaks every place that uses it. The numbers rise strictly from the
 * first field to the last, and all of them are distinct.
 */
package com.lorviren.ui;

/**
 * Marked final so it cannot be subclassed. Every member is static, so callers read the values
 * through the class name and never need an instance.
 */
public final class StringIds {

	/**
	 * The run starts at 2131689472 and rises by exactly one per line up to 2131689491 on the title
	 * font-family field. Code that does arithmetic on these numbers may rely on that step only
	 * inside this run.
	 */
	public static final int abc_action_bar_home_description=2131689472;
	public static final int abc_action_bar_up_description=2131689473;
	public static final int abc_action_menu_overflow_description=2131689474;
	public static final int abc_action_mode_done=2131689475;
	public static final int abc_activity_chooser_view_see_all=2131689476;
	public static final int abc_activitychooserview_choose_application=2131689477;
	public static final int abc_capital_off=2131689478;
	public static final int abc_capital_on=2131689479;
	public static final int abc_font_family_body_1_material=2131689480;
	public static final int abc_font_family_body_2_material=2131689481;
	public static final int abc_font_family_button_material=2131689482;
	public static final int abc_font_family_caption_material=2131689483;
	public static final int abc_font_family_display_1_material=2131689484;
	public static final int abc_font_family_display_2_material=2131689485;
	public static final int abc_font_family_display_3_material=2131689486;
	public static final int abc_font_family_display_4_material=2131689487;
	public static final int abc_font_family_headline_material=2131689488;
	public static final int abc_font_family_menu_material=2131689489;
	public static final int abc_font_family_subhead_material=2131689490;
	public static final int abc_font_family_title_material=2131689491;
	/**
	 * The numbers jump from 2131689491 to 2131689502 here, so the ten values from 2131689492 to
	 * 2131689501 belong to no field. Any loop or range check that walks from the first abc_ field
	 * to the last would land on those unused numbers.
	 */
	public static final int abc_search_hint=2131689502;
	public static final int abc_searchview_description_clear=2131689503;
	public static final int abc_searchview_description_query=2131689504;
	public static final int abc_searchview_description_search=2131689505;
	public static final int abc_searchview_description_submit=2131689506;
	public static final int abc_searchview_description_voice=2131689507;
	public static final int abc_shareactionprovider_share_with=2131689508;
	public static final int abc_shareactionprovider_share_with_application=2131689509;
	public static final int abc_toolbar_collapse_description=2131689510;
	/**
	 * From the toolbar field (2131689510) through this group the numbers are consecutive again,
	 * 2131689511 to 2131689520 for the ten date and time fields. Adding a field inside the run
	 * without renumbering everything after it would create a duplicate value.
	 */
	public static final int accessibility_date_picker_month=2131689511;
	public static final int accessibility_date_picker_week=2131689512;
	public static final int accessibility_date_picker_year=2131689513;
	public static final int accessibility_datetime_picker_date=2131689514;
	public static final int accessibility_datetime_picker_time=2131689515;
	public static final int accessibility_time_picker_ampm=2131689516;
	public static final int accessibility_time_picker_hour=2131689517;
	public static final int accessibility_time_picker_milli=2131689518;
	public static final int accessibility_time_picker_minute=2131689519;
	public static final int accessibility_time_picker_second=2131689520;
	/**
	 * Both action fields and both actionbar fields sit in one consecutive block, 2131689521 to
	 * 2131689525. The field after them, app_name, is 2131689526.
	 */
	public static final int action_exit=2131689521;
	public static final int action_settings=2131689522;
	public static final int actionbar_share=2131689523;
	public static final int actionbar_textselection_title=2131689524;
	public static final int actionbar_web_search=2131689525;
	public static final int app_name=2131689526;
	public static final int appbar_scrolling_view_behavior=2131689527;
	public static final int auto_focus=2131689528;
	public static final int autofill_keyboard_accessory_content_description=2131689529;
	public static final int autofill_popup_content_description=2131689530;
	/**
	 * The four barcode fields take 2131689531 through 2131689534 in name order: error, failure,
	 * header, success.
	 */
	public static final int barcode_error=2131689531;
	public static final int barcode_failure=2131689532;
	public static final int barcode_header=2131689533;
	public static final int barcode_success=2131689534;
	public static final int bottom_sheet_behavior=2131689535;
	public static final int btn_change_pass=2131689536;
	public static final int btn_signout=2131689537;
	public static final int btn_skip_and_setup_manually=2131689538;
	/**
	 * cancel is 2131689539 and the next field is 2131689541, so 2131689540 is unused. This is the
	 * only gap of a single value in this part of the list.
	 */
	public static final int cancel=2131689539;
	public static final int character_counter_pattern=2131689541;
	/**
	 * The fifteen color_picker fields fill 2131689542 through 2131689556 with no gap. For example,
	 * red is 2131689549, seven above black.
	 */
	public static final int color_picker_button_black=2131689542;
	public static final int color_picker_button_blue=2131689543;
	public static final int color_picker_button_cancel=2131689544;
	public static final int color_picker_button_cyan=2131689545;
	public static final int color_picker_button_green=2131689546;
	public static final int color_picker_button_magenta=2131689547;
	public static final int color_picker_button_more=2131689548;
	public static final int color_picker_button_red=2131689549;
	public static final int color_picker_button_set=2131689550;
	public static final int color_picker_button_white=2131689551;
	public static final int color_picker_button_yellow=2131689552;
	public static final int color_picker_dialog_title=2131689553;
	public static final int color_picker_hue=2131689554;
	public static final int color_picker_saturation=2131689555;
	public static final int color_picker_value=2131689556;
	/**
	 * The eighteen fields with the common_ prefix run consecutively from 2131689557 to 2131689574,
	 * ending with the long sign-in button text.
	 */
	public static final int common_google_play_services_enable_button=2131689557;
	public static final int common_google_play_services_enable_text=2131689558;
	public static final int common_google_play_services_enable_title=2131689559;
	public static final int common_google_play_services_install_button=2131689560;
	public static final int common_google_play_services_install_text=2131689561;
	public static final int common_google_play_services_install_title=2131689562;
	public static final int common_google_play_services_notification_channel_name=2131689563;
	public static final int common_google_play_services_notification_ticker=2131689564;
	public static final int common_google_play_services_unknown_issue=2131689565;
	public static final int common_google_play_services_unsupported_text=2131689566;
	public static final int common_google_play_services_update_button=2131689567;
	public static final int common_google_play_services_update_text=2131689568;
	public static final int common_google_play_services_update_title=2131689569;
	public static final int common_google_play_services_updating_text=2131689570;
	public static final int common_google_play_services_wear_update_text=2131689571;
	public static final int common_open_on_phone=2131689572;
	public static final int common_signin_button_text=2131689573;
	public static final int common_signin_button_text_long=2131689574;
	/**
	 * The two copy fields and the crosswalk install title take the consecutive values 2131689575,
	 * 2131689576 and 2131689577.
	 */
	public static final int copy_right=2131689575;
	public static final int copy_to_clipboard_failure_message=2131689576;
	public static final int crosswalk_install_title=2131689577;
	/**
	 * The date picker, date-time picker and decompression fields continue the unbroken run from
	 * 2131689578 to 2131689583.
	 */
	public static final int date_picker_dialog_clear=2131689578;
	public static final int date_picker_dialog_other_button_label=2131689579;
	public static final int date_picker_dialog_set=2131689580;
	public static final int date_picker_dialog_title=2131689581;
	public static final int date_time_picker_dialog_title=2131689582;
	public static final int decompression_progress_message=2131689583;
	/**
	 * The seven download fields take 2131689584 through 2131689590. The next field starts at
	 * 2131689593, so 2131689591 and 2131689592 are unused.
	 */
	public static final int download_already_exists_toast=2131689584;
	public static final int download_failed_message=2131689585;
	public static final int download_failed_toast=2131689586;
	public static final int download_finished_toast=2131689587;
	public static final int download_no_permission_toast=2131689588;
	public static final int download_progress_message=2131689589;
	public static final int download_start_toast=2131689590;
	public static final int floating_menu_label_mam=2131689593;
	public static final int floating_menu_label_myinfo=2131689594;
	public static final int floating_menu_label_settings=2131689595;
	/**
	 * The run continues without a gap from 2131689596 through the guide_settings fields, ending at
	 * 2131689602.
	 */
	public static final int gcm_fallback_notification_channel_label=2131689596;
	public static final int google_play_store=2131689597;
	public static final int grant=2131689598;
	public static final int grant_permission=2131689599;
	public static final int guide_settings=2131689600;
	public static final int guide_settings_home_address=2131689601;
	public static final int guide_settings_portal=2131689602;
	/**
	 * 2131689603 is skipped before the four http_auth fields, which take 2131689604 to 2131689607.
	 */
	public static final int http_auth_log_in=2131689604;
	public static final int http_auth_password=2131689605;
	public static final int http_auth_title=2131689606;
	public static final int http_auth_user_name=2131689607;
	/**
	 * The three js dialog titles sit next to each other, alert 2131689608, confirm 2131689609 and
	 * prompt 2131689610.
	 */
	public static final int js_alert_title=2131689608;
	public static final int js_confirm_title=2131689609;
	public static final int js_prompt_title=2131689610;
	/**
	 * The eight label fields run from 2131689611 to 2131689618. Each password hint field is one
	 * above its label, for example label_new_pass 2131689615 and its hint 2131689616.
	 */
	public static final int label_cur_pass=2131689611;
	public static final int label_cur_pass_hint=2131689612;
	public static final int label_email=2131689613;
	public static final int label_group=2131689614;
	public static final int label_new_pass=2131689615;
	public static final int label_new_pass_hint=2131689616;
	public static final int label_re_pass=2131689617;
	public static final int label_re_pass_hint=2131689618;
	/**
	 * The login group and the memory and storage error fields stay consecutive, from 2131689619 to
	 * 2131689626.
	 */
	public static final int loading=2131689619;
	public static final int login=2131689620;
	public static final int login_auth=2131689621;
	public static final int login_blocked=2131689622;
	public static final int login_check_guide=2131689623;
	public static final int login_fail=2131689624;
	public static final int low_memory_error=2131689625;
	public static final int low_storage_error=2131689626;
	/**
	 * The five media_player fields take 2131689627 to 2131689631, with the error button field
	 * first and the loading field last.
	 */
	public static final int media_player_error_button=2131689627;
	public static final int media_player_error_text_invalid_progressive_playback=2131689628;
	public static final int media_player_error_text_unknown=2131689629;
	public static final int media_player_error_title=2131689630;
	public static final int media_player_loading_video=2131689631;
	public static final int month_picker_dialog_title=2131689632;
	public static final int msg_upload_sdcard=2131689633;
	/**
	 * 2131689634 has no field, because msg_upload_sdcard ends at 2131689633. From here to the end
	 * of the class the numbers rise by one per line with no further gap.
	 */
	public static final int no_camera_permission=2131689635;
	public static final int ok=2131689636;
	public static final int opening_file_error=2131689637;
	public static final int password_generation_popup_content_description=2131689638;
	public static final int password_hint=2131689639;
	public static final int password_toggle_content_description=2131689640;
	public static final int path_password_eye=2131689641;
	public static final int path_password_eye_mask_strike_through=2131689642;
	public static final int path_password_eye_mask_visible=2131689643;
	public static final int path_password_strike_through=2131689644;
	/**
	 * The two camera permission fields are 2131689645 and 2131689646. The rationale field is the
	 * one directly above the plain field.
	 */
	public static final int permission_camera=2131689645;
	public static final int permission_camera_rationale=2131689646;
	/**
	 * The seventeen popup fields take 2131689647 through 2131689663. The three title fields for
	 * confirm, error and warning are the last three values of the run.
	 */
	public static final int popup_fields_different=2131689647;
	public static final int popup_fill_all=2131689648;
	public static final int popup_msg_download_app_error=2131689649;
	public static final int popup_msg_exit=2131689650;
	public static final int popup_msg_logout=2131689651;
	public static final int popup_msg_network_error=2131689652;
	public static final int popup_msg_server_error=2131689653;
	public static final int popup_msg_version_mismatch=2131689654;
	public static final int popup_password_changed=2131689655;
	public static final int popup_password_mismatch=2131689656;
	public static final int popup_text_homeurl_error=2131689657;
	public static final int popup_text_network_error=2131689658;
	public static final int popup_text_offline=2131689659;
	public static final int popup_text_rooting=2131689660;
	public static final int popup_title_confirm=2131689661;
	public static final int popup_title_error=2131689662;
	public static final int popup_title_warning=2131689663;
	/**
	 * The four profiler fields take 2131689664 to 2131689667, in the order error, no storage,
	 * started, stopped.
	 */
	public static final int profiler_error_toast=2131689664;
	public static final int profiler_no_storage_toast=2131689665;
	public static final int profiler_started_toast=2131689666;
	public static final int profiler_stopped_toast=2131689667;
	/**
	 * The six progress fields take 2131689668 to 2131689673. progress_percent and
	 * progress_percent_text are adjacent but still distinct numbers.
	 */
	public static final int progress_addition_file_decompress_text=2131689668;
	public static final int progress_addition_file_download_text=2131689669;
	public static final int progress_addition_file_wifi_warning_text=2131689670;
	public static final int progress_byte=2131689671;
	public static final int progress_percent=2131689672;
	public static final int progress_percent_text=2131689673;
	public static final int read_barcode=2131689674;
	public static final int remember_id=2131689675;
	public static final int save=2131689676;
	public static final int scan_failed=2131689677;
	public static final int scanner_guide=2131689678;
	public static final int search_menu_title=2131689679;
	public static final int select_store_message=2131689680;
	public static final int ssl_alert_title=2131689681;
	public static final int ssl_error_deny_request=2131689682;
	/**
	 * Each startup pair lists its message field directly before its title field, so in every pair
	 * the title is one above the message. For example the not-found message is 2131689687 and its
	 * title is 2131689688.
	 */
	public static final int startup_architecture_mismatch_message=2131689683;
	public static final int startup_architecture_mismatch_title=2131689684;
	public static final int startup_newer_version_message=2131689685;
	public static final int startup_newer_version_title=2131689686;
	public static final int startup_not_found_message=2131689687;
	public static final int startup_not_found_title=2131689688;
	public static final int startup_older_version_message=2131689689;
	public static final int startup_older_version_title=2131689690;
	public static final int startup_signature_check_error_message=2131689691;
	public static final int startup_signature_check_error_title=2131689692;
	public static final int status_bar_notification_info_overflow=2131689693;
	public static final int text_complete=2131689694;
	public static final int text_for_permission=2131689695;
	public static final int text_home_address_hit=2131689696;
	public static final int text_settings_fail=2131689697;
	/**
	 * The six time_picker fields take 2131689698 to 2131689703, with the three separator fields
	 * between the am and pm values and the title.
	 */
	public static final int time_picker_dialog_am=2131689698;
	public static final int time_picker_dialog_hour_minute_separator=2131689699;
	public static final int time_picker_dialog_minute_second_separator=2131689700;
	public static final int time_picker_dialog_pm=2131689701;
	public static final int time_picker_dialog_second_subsecond_separator=2131689702;
	public static final int time_picker_dialog_title=2131689703;
	/**
	 * The two activity titles and the four txt_ fields run consecutively from 2131689704 to
	 * 2131689709.
	 */
	public static final int title_activity_main=2131689704;
	public static final int title_activity_my_info=2131689705;
	public static final int txt_i_have_no_QR_code=2131689706;
	public static final int txt_qrcode_guide=2131689707;
	public static final int txt_qrcode_scanning=2131689708;
	public static final int txt_qrcode_title=2131689709;
	public static final int unsupported_store_message=2131689710;
	public static final int updating_chrome=2131689711;
	public static final int use_flash=2131689712;
	public static final int username_hint=2131689713;
	public static final int week_picker_dialog_title=2131689714;
	/**
	 * The five xwalk fields end the list, from 2131689715 to 2131689719. 2131689719 is the largest
	 * value in the class. The whole range spans 2131689719 − 2131689472 + 1 = 248 numbers, and 233
	 * fields use them, which leaves the fifteen unused values noted above (10 + 1 + 2 + 1 + 1).
	 */
	public static final int xwalk_cancel=2131689715;
	public static final int xwalk_close=2131689716;
	public static final int xwalk_continue=2131689717;
	public static final int xwalk_get_crosswalk=2131689718;
	public static final int xwalk_retry=2131689719;
}
