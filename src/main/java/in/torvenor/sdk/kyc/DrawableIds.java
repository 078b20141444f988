/*
 * Holds a table of named int constants with no methods and no state beyond the constants
 * themselves. Each value is a compile-time constant, so other classes read it by name without
 * computing anything at run time. The values rise strictly in declaration order, which guarantees
 * that no two names share a value. Runs of consecutive values alternate with gaps, so a value
 * cannot be derived from a constant's position in the list.
 */
package in.torvenor.sdk.kyc;

/**
 * Because each field is a public static final int with a literal initializer, javac copies the
 * value into every class that references it. After changing a value, those classes must be
 * recompiled, or they keep the old number. The class is final and declares no constructor, so it
 * can be instantiated, but an instance holds nothing the static fields do not.
 */
public final class DrawableIds {
    /**
     * The abc_ entries form one gapless run from 2131230727 to 2131230805, which is 805 − 727 + 1
     * = 79 values, matching the 79 abc_ names. Within this run only, each value equals the first
     * one plus the entry's index.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=2131230727;

    public static final int abc_action_bar_item_background_material=2131230728;

    public static final int abc_btn_borderless_material=2131230729;

    public static final int abc_btn_check_material=2131230730;

    public static final int abc_btn_check_material_anim=2131230731;

    public static final int abc_btn_check_to_on_mtrl_000=2131230732;

    public static final int abc_btn_check_to_on_mtrl_015=2131230733;

    public static final int abc_btn_colored_material=2131230734;

    public static final int abc_btn_default_mtrl_shape=2131230735;

    public static final int abc_btn_radio_material=2131230736;

    public static final int abc_btn_radio_material_anim=2131230737;

    public static final int abc_btn_radio_to_on_mtrl_000=2131230738;

    public static final int abc_btn_radio_to_on_mtrl_015=2131230739;

    public static final int abc_btn_switch_to_on_mtrl_00001=2131230740;

    public static final int abc_btn_switch_to_on_mtrl_00012=2131230741;

    public static final int abc_cab_background_internal_bg=2131230742;

    public static final int abc_cab_background_top_material=2131230743;

    public static final int abc_cab_background_top_mtrl_alpha=2131230744;

    public static final int abc_control_background_material=2131230745;

    public static final int abc_dialog_material_background=2131230746;

    public static final int abc_edit_text_material=2131230747;

    public static final int abc_ic_ab_back_material=2131230748;

    public static final int abc_ic_arrow_drop_right_black_24dp=2131230749;

    public static final int abc_ic_clear_material=2131230750;

    public static final int abc_ic_commit_search_api_mtrl_alpha=2131230751;

    public static final int abc_ic_go_search_api_material=2131230752;

    public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230753;

    public static final int abc_ic_menu_cut_mtrl_alpha=2131230754;

    public static final int abc_ic_menu_overflow_material=2131230755;

    public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230756;

    public static final int abc_ic_menu_selectall_mtrl_alpha=2131230757;

    public static final int abc_ic_menu_share_mtrl_alpha=2131230758;

    public static final int abc_ic_search_api_material=2131230759;

    public static final int abc_ic_voice_search_api_material=2131230760;

    public static final int abc_item_background_holo_dark=2131230761;

    public static final int abc_item_background_holo_light=2131230762;

    public static final int abc_list_divider_material=2131230763;

    public static final int abc_list_divider_mtrl_alpha=2131230764;

    public static final int abc_list_focused_holo=2131230765;

    public static final int abc_list_longpressed_holo=2131230766;

    public static final int abc_list_pressed_holo_dark=2131230767;

    public static final int abc_list_pressed_holo_light=2131230768;

    public static final int abc_list_selector_background_transition_holo_dark=2131230769;

    public static final int abc_list_selector_background_transition_holo_light=2131230770;

    public static final int abc_list_selector_disabled_holo_dark=2131230771;

    public static final int abc_list_selector_disabled_holo_light=2131230772;

    public static final int abc_list_selector_holo_dark=2131230773;

    public static final int abc_list_selector_holo_light=2131230774;

    public static final int abc_menu_hardkey_panel_mtrl_mult=2131230775;

    public static final int abc_popup_background_mtrl_mult=2131230776;

    public static final int abc_ratingbar_indicator_material=2131230777;

    public static final int abc_ratingbar_material=2131230778;

    public static final int abc_ratingbar_small_material=2131230779;

    public static final int abc_scrubber_control_off_mtrl_alpha=2131230780;

    public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230781;

    public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230782;

    public static final int abc_scrubber_primary_mtrl_alpha=2131230783;

    public static final int abc_scrubber_track_mtrl_alpha=2131230784;

    public static final int abc_seekbar_thumb_material=2131230785;

    public static final int abc_seekbar_tick_mark_material=2131230786;

    public static final int abc_seekbar_track_material=2131230787;

    public static final int abc_spinner_mtrl_am_alpha=2131230788;

    public static final int abc_spinner_textfield_background_material=2131230789;

    public static final int abc_star_black_48dp=2131230790;

    public static final int abc_star_half_black_48dp=2131230791;

    public static final int abc_switch_thumb_material=2131230792;

    public static final int abc_switch_track_mtrl_alpha=2131230793;

    public static final int abc_tab_indicator_material=2131230794;

    public static final int abc_tab_indicator_mtrl_alpha=2131230795;

    public static final int abc_text_cursor_material=2131230796;

    public static final int abc_text_select_handle_left_mtrl=2131230797;

    public static final int abc_text_select_handle_middle_mtrl=2131230798;

    public static final int abc_text_select_handle_right_mtrl=2131230799;

    public static final int abc_textfield_activated_mtrl_alpha=2131230800;

    public static final int abc_textfield_default_mtrl_alpha=2131230801;

    public static final int abc_textfield_search_activated_mtrl_alpha=2131230802;

    public static final int abc_textfield_search_default_mtrl_alpha=2131230803;

    public static final int abc_textfield_search_material=2131230804;

    public static final int abc_vector_test=2131230805;

    /**
     * The run breaks here: 2131230806 to 2131230808 are skipped, and the two avd_ entries take 809
     * and 810 as a consecutive pair.
     */
    public static final int avd_hide_password=2131230809;

    public static final int avd_show_password=2131230810;

    /**
     * These two entries are spaced four apart (814, then 818), so the ordering by value still
     * holds even though the numbers are not contiguous.
     */
    public static final int baseline_photo_camera_white_24=2131230814;

    public static final int bg_rectangle_corner=2131230818;

    /**
     * The four btn_checkbox entries are consecutive, from 2131230822 to 2131230825, in name order,
     * with each animation entry following the static state it leaves.
     */
    public static final int btn_checkbox_checked_mtrl=2131230822;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131230823;

    public static final int btn_checkbox_unchecked_mtrl=2131230824;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131230825;

    /**
     * The values 826 to 828 are skipped, and the four btn_radio entries then fill 2131230829 to
     * 2131230832 without a gap.
     */
    public static final int btn_radio_off_mtrl=2131230829;

    public static final int btn_radio_off_to_on_mtrl_animation=2131230830;

    public static final int btn_radio_on_mtrl=2131230831;

    public static final int btn_radio_on_to_off_mtrl_animation=2131230832;

    /**
     * The common_ entries run without a gap from 2131230852 to 2131230870, which is 870 − 852 + 1
     * = 19 ids, one for each of the 19 names.
     */
    public static final int common_full_open_on_phone=2131230852;

    public static final int common_google_signin_btn_icon_dark=2131230853;

    public static final int common_google_signin_btn_icon_dark_focused=2131230854;

    public static final int common_google_signin_btn_icon_dark_normal=2131230855;

    public static final int common_google_signin_btn_icon_dark_normal_background=2131230856;

    public static final int common_google_signin_btn_icon_disabled=2131230857;

    public static final int common_google_signin_btn_icon_light=2131230858;

    public static final int common_google_signin_btn_icon_light_focused=2131230859;

    public static final int common_google_signin_btn_icon_light_normal=2131230860;

    public static final int common_google_signin_btn_icon_light_normal_background=2131230861;

    public static final int common_google_signin_btn_text_dark=2131230862;

    public static final int common_google_signin_btn_text_dark_focused=2131230863;

    public static final int common_google_signin_btn_text_dark_normal=2131230864;

    public static final int common_google_signin_btn_text_dark_normal_background=2131230865;

    public static final int common_google_signin_btn_text_disabled=2131230866;

    public static final int common_google_signin_btn_text_light=2131230867;

    public static final int common_google_signin_btn_text_light_focused=2131230868;

    public static final int common_google_signin_btn_text_light_normal=2131230869;

    public static final int common_google_signin_btn_text_light_normal_background=2131230870;

    /**
     * The five design_ entries take 2131230881 to 2131230885 consecutively, after 871 to 880 are
     * skipped.
     */
    public static final int design_fab_background=2131230881;

    public static final int design_ic_visibility=2131230882;

    public static final int design_ic_visibility_off=2131230883;

    public static final int design_password_eye=2131230884;

    public static final int design_snackbar_background=2131230885;

    /**
     * The torvenor_ entries run without a gap from 2131230889 to 2131230900, twelve consecutive ids.
     */
    public static final int torvenor_baseline_refresh_white_24=2131230889;

    public static final int torvenor_bg_capsule_blue=2131230890;

    public static final int torvenor_bg_grey_border=2131230891;

    public static final int torvenor_bg_rounded_rect=2131230892;

    public static final int torvenor_close=2131230893;

    public static final int torvenor_cursor_color=2131230894;

    public static final int torvenor_custom_arrow=2131230895;

    public static final int torvenor_image_frame=2131230896;

    public static final int torvenor_left_arrow=2131230897;

    public static final int torvenor_right_arrow=2131230898;

    public static final int torvenor_rotate=2131230899;

    public static final int torvenor_share_background=2131230900;

    /**
     * The googleg_ pair comes after the torvenor_ block even though its name sorts earlier,
     * because the declarations follow numeric value rather than alphabetical order. A new entry
     * placed by name could therefore break the ascending order.
     */
    public static final int googleg_disabled_color_18=2131230929;

    public static final int googleg_standard_color_18=2131230930;

    /**
     * From here the ic_ entries are scattered, from 2131230936 up to 2131231028, with irregular
     * gaps such as 950 to 960 and 1002 to 1019. None of these values can be inferred from its
     * neighbours.
     */
    public static final int ic_auth_error=2131230936;

    public static final int ic_clock_black_24dp=2131230950;

    /**
     * This entry, at 2131230960, sits between ic_clock (950) and ic_done_tick (961), following the
     * value order rather than grouping by the name prefix.
     */
    public static final int ic_torvenor_aadhaar=2131230960;

    public static final int ic_done_tick=2131230961;

    public static final int ic_drop_down=2131230964;

    public static final int ic_drop_up=2131230965;

    public static final int ic_keyboard_black_24dp=2131230970;

    public static final int ic_link_error=2131230975;

    public static final int ic_locked=2131230978;

    public static final int ic_mtrl_checked_circle=2131230980;

    public static final int ic_mtrl_chip_checked_black=2131230981;

    public static final int ic_mtrl_chip_checked_circle=2131230982;

    public static final int ic_mtrl_chip_close_circle=2131230983;

    public static final int ic_no_wifi=2131230984;

    public static final int ic_page_load_error=2131230987;

    public static final int ic_pause=2131230988;

    public static final int ic_play_arrow=2131230992;

    public static final int ic_refresh=2131230996;

    public static final int ic_server_error=2131231002;

    public static final int ic_stop=2131231019;

    public static final int ic_stop_video=2131231020;

    public static final int ic_take_video=2131231022;

    public static final int ic_warning=2131231028;

    /**
     * The values jump from 2131231028 to 2131231472, a gap of 444. The ten material_ entries then
     * run consecutively from 1472 to 1481.
     */
    public static final int material_cursor_drawable=2131231472;

    public static final int material_ic_calendar_black_24dp=2131231473;

    public static final int material_ic_clear_black_24dp=2131231474;

    public static final int material_ic_edit_black_24dp=2131231475;

    public static final int material_ic_keyboard_arrow_left_black_24dp=2131231476;

    public static final int material_ic_keyboard_arrow_next_black_24dp=2131231477;

    public static final int material_ic_keyboard_arrow_previous_black_24dp=2131231478;

    public static final int material_ic_keyboard_arrow_right_black_24dp=2131231479;

    public static final int material_ic_menu_arrow_down_black_24dp=2131231480;

    public static final int material_ic_menu_arrow_up_black_24dp=2131231481;

    /**
     * The mtrl_ entries fill 2131231489 to 2131231496, eight in a row. 1497 is skipped before
     * mtrl_tabs_default_indicator takes 1498.
     */
    public static final int mtrl_dialog_background=2131231489;

    public static final int mtrl_dropdown_arrow=2131231490;

    public static final int mtrl_ic_arrow_drop_down=2131231491;

    public static final int mtrl_ic_arrow_drop_up=2131231492;

    public static final int mtrl_ic_cancel=2131231493;

    public static final int mtrl_ic_error=2131231494;

    public static final int mtrl_navigation_bar_item_background=2131231495;

    public static final int mtrl_popupmenu_background=2131231496;

    public static final int mtrl_tabs_default_indicator=2131231498;

    public static final int navigation_empty_icon=2131231502;

    /**
     * The notification entries run from 2131231504 to 2131231511 and, after 1512 is skipped,
     * continue from 1513 to 1516.
     */
    public static final int notification_action_background=2131231504;

    public static final int notification_bg=2131231505;

    public static final int notification_bg_low=2131231506;

    public static final int notification_bg_low_normal=2131231507;

    public static final int notification_bg_low_pressed=2131231508;

    public static final int notification_bg_normal=2131231509;

    public static final int notification_bg_normal_pressed=2131231510;

    public static final int notification_icon_background=2131231511;

    public static final int notification_template_icon_bg=2131231513;

    public static final int notification_template_icon_low_bg=2131231514;

    public static final int notification_tile_bg=2131231515;

    public static final int notify_panel_notification_icon_bg=2131231516;

    /**
     * The final entries are sparse (1625, 1632, then 1684 to 1686), so each one stands alone
     * rather than extending a run.
     */
    public static final int stop_shape_button=2131231625;

    public static final int test_level_drawable=2131231632;

    public static final int time_out_icon=2131231684;

    public static final int tooltip_frame_dark=2131231685;

    public static final int tooltip_frame_light=2131231686;

    /**
     * Because the values ascend strictly, this last entry holds the largest value, 2131231693.
     * That puts the whole table within 2131231693 − 2131230727 = 966 of its smallest value.
     */
    public static final int triangle_down=2131231693;

}
