/*
 * Maps each drawable name to a fixed int id, one public static final field per drawable, with no
 * methods and no state that changes after class initialization. Most fields take a literal and are
 * therefore compile-time constants. Seven are blank finals that the static block at the end fills
 * in once. Callers read the fields directly, and the two kinds behave differently at compile time
 * and at class loading, as the comments below explain.
 */
package in.torvenor.sdk.gateway;

/**
 Drawable resource ids. Some ids are assigned in the static initializer rather than as compile-time constants.
*/

public final class DrawableIds {
	/**
	 * A static final int set from a literal is a constant variable, so javac copies its value into
	 * every class that reads it. Changing a number here has no effect on callers that are already
	 * compiled until they are rebuilt. Reading such a field also does not trigger initialization
	 * of this class.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_material_anim = 2131230731;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
	public static final int abc_btn_colored_material = 2131230734;
	public static final int abc_btn_default_mtrl_shape = 2131230735;
	public static final int abc_btn_radio_material = 2131230736;
	public static final int abc_btn_radio_material_anim = 2131230737;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
	public static final int abc_cab_background_internal_bg = 2131230742;
	public static final int abc_cab_background_top_material = 2131230743;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
	public static final int abc_control_background_material = 2131230745;
	public static final int abc_dialog_material_background = 2131230746;
	public static final int abc_edit_text_material = 2131230747;
	public static final int abc_ic_ab_back_material = 2131230748;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
	public static final int abc_ic_clear_material = 2131230750;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
	public static final int abc_ic_go_search_api_material = 2131230752;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
	public static final int abc_ic_menu_overflow_material = 2131230755;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
	public static final int abc_ic_search_api_material = 2131230759;
	public static final int abc_ic_voice_search_api_material = 2131230760;
	public static final int abc_item_background_holo_dark = 2131230761;
	public static final int abc_item_background_holo_light = 2131230762;
	public static final int abc_list_divider_material = 2131230763;
	public static final int abc_list_divider_mtrl_alpha = 2131230764;
	public static final int abc_list_focused_holo = 2131230765;
	public static final int abc_list_longpressed_holo = 2131230766;
	public static final int abc_list_pressed_holo_dark = 2131230767;
	public static final int abc_list_pressed_holo_light = 2131230768;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
	public static final int abc_list_selector_background_transition_holo_light = 2131230770;
	public static final int abc_list_selector_disabled_holo_dark = 2131230771;
	public static final int abc_list_selector_disabled_holo_light = 2131230772;
	public static final int abc_list_selector_holo_dark = 2131230773;
	public static final int abc_list_selector_holo_light = 2131230774;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
	public static final int abc_popup_background_mtrl_mult = 2131230776;
	public static final int abc_ratingbar_indicator_material = 2131230777;
	public static final int abc_ratingbar_material = 2131230778;
	public static final int abc_ratingbar_small_material = 2131230779;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
	public static final int abc_seekbar_thumb_material = 2131230785;
	public static final int abc_seekbar_tick_mark_material = 2131230786;
	public static final int abc_seekbar_track_material = 2131230787;
	public static final int abc_spinner_mtrl_am_alpha = 2131230788;
	public static final int abc_spinner_textfield_background_material = 2131230789;
	public static final int abc_star_black_48dp = 2131230790;
	public static final int abc_star_half_black_48dp = 2131230791;
	public static final int abc_switch_thumb_material = 2131230792;
	public static final int abc_switch_track_mtrl_alpha = 2131230793;
	public static final int abc_tab_indicator_material = 2131230794;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
	public static final int abc_text_cursor_material = 2131230796;
	public static final int abc_text_select_handle_left_mtrl = 2131230797;
	public static final int abc_text_select_handle_middle_mtrl = 2131230798;
	public static final int abc_text_select_handle_right_mtrl = 2131230799;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
	public static final int abc_textfield_default_mtrl_alpha = 2131230801;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
	public static final int abc_textfield_search_material = 2131230804;
	public static final int abc_vector_test = 2131230805;
	/**
	 * Values rise in the same order as the names but are not contiguous; for example, the id jumps
	 * from 2131230805 to 2131230809 here. No code may compute one id by adding an offset to
	 * another.
	 */
	public static final int avd_hide_password = 2131230809;
	public static final int avd_show_password = 2131230810;
	public static final int btn_checkbox_checked_mtrl = 2131230822;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230823;
	public static final int btn_checkbox_unchecked_mtrl = 2131230824;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230825;
	public static final int btn_radio_off_mtrl = 2131230829;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230830;
	public static final int btn_radio_on_mtrl = 2131230831;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230832;
	public static final int design_fab_background = 2131230881;
	public static final int design_ic_visibility = 2131230882;
	public static final int design_ic_visibility_off = 2131230883;
	public static final int design_password_eye = 2131230884;
	public static final int design_snackbar_background = 2131230885;
	/**
	 * Blank final, declared without a value and given one only in the static block below. Because
	 * it is not a compile-time constant, callers read it from this class at run time, and the
	 * first such read triggers class initialization. It also cannot serve as a switch case label
	 * or an annotation value the way the literal fields can.
	 */
	public static final int ic_auth_error;
	public static final int ic_clock_black_24dp = 2131230950;
	public static final int ic_keyboard_black_24dp = 2131230970;
	/**
	 * Same blank-final pattern as ic_auth_error. Its number, set in the static block, keeps the
	 * ascending order by falling between ic_keyboard_black_24dp and ic_locked.
	 */
	public static final int ic_link_error;
	public static final int ic_locked = 2131230978;
	public static final int ic_mtrl_checked_circle = 2131230980;
	public static final int ic_mtrl_chip_checked_black = 2131230981;
	public static final int ic_mtrl_chip_checked_circle = 2131230982;
	public static final int ic_mtrl_chip_close_circle = 2131230983;
	/**
	 * The run of four blank finals, ic_no_wifi through ic_warning, must each be assigned exactly
	 * once in the static block. Dropping or duplicating an assignment is a compile error rather
	 * than a silent default of zero.
	 */
	public static final int ic_no_wifi;
	public static final int ic_page_load_error;
	public static final int ic_server_error;
	public static final int ic_warning;
	public static final int material_cursor_drawable = 2131231472;
	public static final int material_ic_calendar_black_24dp = 2131231473;
	public static final int material_ic_clear_black_24dp = 2131231474;
	public static final int material_ic_edit_black_24dp = 2131231475;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231476;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231477;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231478;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231479;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131231480;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131231481;
	public static final int mtrl_dialog_background = 2131231489;
	public static final int mtrl_dropdown_arrow = 2131231490;
	public static final int mtrl_ic_arrow_drop_down = 2131231491;
	public static final int mtrl_ic_arrow_drop_up = 2131231492;
	public static final int mtrl_ic_cancel = 2131231493;
	public static final int mtrl_ic_error = 2131231494;
	public static final int mtrl_navigation_bar_item_background = 2131231495;
	public static final int mtrl_popupmenu_background = 2131231496;
	public static final int mtrl_tabs_default_indicator = 2131231498;
	public static final int navigation_empty_icon = 2131231502;
	public static final int notification_action_background = 2131231504;
	public static final int notification_bg = 2131231505;
	public static final int notification_bg_low = 2131231506;
	public static final int notification_bg_low_normal = 2131231507;
	public static final int notification_bg_low_pressed = 2131231508;
	public static final int notification_bg_normal = 2131231509;
	public static final int notification_bg_normal_pressed = 2131231510;
	public static final int notification_icon_background = 2131231511;
	public static final int notification_template_icon_bg = 2131231513;
	public static final int notification_template_icon_low_bg = 2131231514;
	public static final int notification_tile_bg = 2131231515;
	public static final int notify_panel_notification_icon_bg = 2131231516;
	/**
	 * test_level_drawable keeps a literal and so stays a compile-time constant, unlike its
	 * neighbour time_out_icon.
	 */
	public static final int test_level_drawable = 2131231632;
	/**
	 * time_out_icon is the only blank final outside the ic_ group. Its value, assigned last in the
	 * static block, falls between test_level_drawable and tooltip_frame_dark, so the ascending
	 * order holds.
	 */
	public static final int time_out_icon;
	public static final int tooltip_frame_dark = 2131231685;
	public static final int tooltip_frame_light = 2131231686;

	static {
		// Runs once, when the class is first initialized. None of these assignments reads another
		// field, so their order does not matter, but each must stay inside this block for the
		// blank finals to be definitely assigned.
		ic_auth_error = 2131230936;
		ic_link_error = 2131230975;
		ic_no_wifi = 2131230984;
		ic_page_load_error = 2131230987;
		ic_server_error = 2131231002;
		ic_warning = 2131231028;
		// Every value assigned here is distinct from the literal ids above. Because these fields
		// are not inlined into callers, a changed number here reaches callers without recompiling
		// them.
		time_out_icon = 2131231684;
	}
}
