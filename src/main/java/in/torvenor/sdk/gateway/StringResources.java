/*
 * Gathers the integer identifiers of string resources into one class of public static int fields,
 * so other code can name a string by field rather than by raw number. Most fields are initialized
 * in their declarations and so are compile-time constants, which the Java compiler copies into
 * every class that reads them. Seventeen fields are instead declared blank and filled by the
 * static block, so readers fetch those values from this class at run time. The class holds no
 * instance state.
 */
package in.torvenor.sdk.gateway;

/**
 * Suppresses the warning for fields that nothing reads, since the class lists identifiers whether
 * or not any caller uses them.
 */
@SuppressWarnings("unused")
public final class StringResources {

    /**
     * Initialized with a literal, so this field and the others like it are constant variables. A
     * caller compiled against one keeps its own copy of the number, so changing the value here
     * does not reach that caller until the caller is recompiled too. Reading such a field also
     * does not cause this class to be initialized.
     */
    public static final int search_menu_title = 2131821303;
    public static final int status_bar_notification_info_overflow = 2131821329;
    public static final int appbar_scrolling_view_behavior = 2131820617;
    public static final int bottom_sheet_behavior = 2131820632;
    public static final int character_counter_content_description = 2131820674;
    public static final int character_counter_overflowed_content_description = 2131820675;
    public static final int character_counter_pattern = 2131820676;
    public static final int password_toggle_content_description = 2131821116;
    public static final int path_password_eye = 2131821117;
    public static final int path_password_strike_through = 2131821120;
    public static final int clear_text_end_icon_content_description = 2131820687;
    public static final int exposed_dropdown_menu_content_description = 2131820799;
    public static final int icon_content_description = 2131820837;
    public static final int item_view_role_description = 2131820850;
    public static final int error_icon_content_description = 2131820797;
    /**
     * These easing fields are not declared in the order of their numbers (932, 934, 930, 931,
     * 933). Declaration order has no effect, because each field is only a name for its own
     * literal.
     */
    public static final int material_motion_easing_emphasized = 2131820932;
    public static final int material_motion_easing_standard = 2131820934;
    public static final int material_motion_easing_accelerated = 2131820930;
    public static final int material_motion_easing_decelerated = 2131820931;
    public static final int material_motion_easing_linear = 2131820933;
    public static final int bottomsheet_action_expand_halfway = 2131820633;
    public static final int mtrl_badge_numberless_content_description = 2131820961;
    public static final int mtrl_chip_close_icon_content_description = 2131820962;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820963;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820964;
    public static final int material_slider_range_start = 2131820936;
    public static final int material_slider_range_end = 2131820935;
    public static final int material_hour_selection = 2131820926;
    public static final int material_minute_selection = 2131820928;
    public static final int material_hour_suffix = 2131820927;
    public static final int material_minute_suffix = 2131820929;
    public static final int material_timepicker_minute = 2131820940;
    public static final int material_timepicker_hour = 2131820939;
    public static final int material_timepicker_select_time = 2131820942;
    public static final int material_timepicker_text_input_mode_description = 2131820943;
    public static final int material_timepicker_clock_mode_description = 2131820938;
    public static final int material_clock_display_divider = 2131820924;
    public static final int material_clock_toggle_content_description = 2131820925;
    public static final int material_timepicker_am = 2131820937;
    public static final int material_timepicker_pm = 2131820941;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820825;
    public static final int fab_transformation_sheet_behavior = 2131820801;
    public static final int fab_transformation_scrim_behavior = 2131820800;
    public static final int mtrl_picker_invalid_format = 2131820974;
    public static final int mtrl_picker_invalid_format_use = 2131820976;
    public static final int mtrl_picker_invalid_format_example = 2131820975;
    public static final int mtrl_picker_invalid_range = 2131820977;
    public static final int mtrl_picker_out_of_range = 2131820979;
    public static final int mtrl_picker_text_input_date_hint = 2131820986;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820988;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820987;
    public static final int mtrl_picker_text_input_year_abbr = 2131820991;
    public static final int mtrl_picker_text_input_month_abbr = 2131820990;
    public static final int mtrl_picker_text_input_day_abbr = 2131820989;
    public static final int mtrl_picker_date_header_title = 2131820971;
    public static final int mtrl_picker_date_header_selected = 2131820970;
    public static final int mtrl_picker_date_header_unselected = 2131820972;
    public static final int mtrl_picker_day_of_week_column_header = 2131820973;
    public static final int mtrl_picker_navigate_to_year_description = 2131820978;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820992;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820994;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820993;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820995;
    public static final int mtrl_picker_range_header_title = 2131820983;
    public static final int mtrl_picker_range_header_selected = 2131820982;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820981;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820980;
    public static final int mtrl_picker_range_header_unselected = 2131820984;
    public static final int mtrl_picker_save = 2131820985;
    public static final int mtrl_picker_cancel = 2131820968;
    public static final int mtrl_picker_confirm = 2131820969;
    public static final int mtrl_picker_a11y_prev_month = 2131820966;
    public static final int mtrl_picker_a11y_next_month = 2131820965;
    public static final int mtrl_picker_announce_current_selection = 2131820967;
    public static final int path_password_eye_mask_visible = 2131821119;
    public static final int path_password_eye_mask_strike_through = 2131821118;
    /**
     * The abc_ fields from here through abc_toolbar_collapse_description hold consecutive numbers,
     * one apart, in declaration order, from 2131820561 up to 2131820587.
     */
    public static final int abc_action_bar_home_description = 2131820561;
    public static final int abc_action_bar_up_description = 2131820562;
    public static final int abc_action_menu_overflow_description = 2131820563;
    public static final int abc_action_mode_done = 2131820564;
    public static final int abc_activity_chooser_view_see_all = 2131820565;
    public static final int abc_activitychooserview_choose_application = 2131820566;
    public static final int abc_capital_off = 2131820567;
    public static final int abc_capital_on = 2131820568;
    public static final int abc_menu_alt_shortcut_label = 2131820569;
    public static final int abc_menu_ctrl_shortcut_label = 2131820570;
    public static final int abc_menu_delete_shortcut_label = 2131820571;
    public static final int abc_menu_enter_shortcut_label = 2131820572;
    public static final int abc_menu_function_shortcut_label = 2131820573;
    public static final int abc_menu_meta_shortcut_label = 2131820574;
    public static final int abc_menu_shift_shortcut_label = 2131820575;
    public static final int abc_menu_space_shortcut_label = 2131820576;
    public static final int abc_menu_sym_shortcut_label = 2131820577;
    public static final int abc_prepend_shortcut_label = 2131820578;
    public static final int abc_search_hint = 2131820579;
    public static final int abc_searchview_description_clear = 2131820580;
    public static final int abc_searchview_description_query = 2131820581;
    public static final int abc_searchview_description_search = 2131820582;
    public static final int abc_searchview_description_submit = 2131820583;
    public static final int abc_searchview_description_voice = 2131820584;
    public static final int abc_shareactionprovider_share_with = 2131820585;
    public static final int abc_shareactionprovider_share_with_application = 2131820586;
    public static final int abc_toolbar_collapse_description = 2131820587;
    /**
     * Declared without an initializer, so Java requires the static block to assign this field, and
     * each of the sixteen below it, exactly once. Leaving one out or assigning one twice is a
     * compile error. Because these are not constant variables, callers read the value from this
     * class at run time, and the first such read triggers class initialization.
     */
    public static final int back_online;
    public static final int cancel;
    public static final int cancel_message;
    public static final int do_not_cancel;
    public static final int loading;
    public static final int no_internet_connection;
    public static final int retry;
    public static final int starting_torvenor;
    public static final int starting_npci;
    public static final int update;
    public static final int user_cancel;
    public static final int save_as;
    public static final int webview_error;
    public static final int webview_not_installed;
    public static final int webview_error_version;
    public static final int webview_error_low_memory;
    public static final int webview_error_unknown;
    /**
     * From here to the end, the fields return to inline literals and behave as compile-time
     * constants like the first group. Nothing in this class links a field to the text it
     * identifies, so edit a number only together with the resource it names.
     */
    public static final int nav_app_bar_open_drawer_description = 2131821001;
    public static final int nav_app_bar_navigate_up_description = 2131821000;
    public static final int reload = 2131821288;
    public static final int app_name = 2131820616;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // Runs once, when the class is initialized. Assignment order here differs from declaration
        // order, which is harmless because no assignment reads another field. For example,
        // webview_error_low_memory is declared after webview_error_version but assigned before it.
        back_online = 2131820619;
        cancel = 2131820663;
        cancel_message = 2131820664;
        do_not_cancel = 2131820771;
        loading = 2131820915;
        no_internet_connection = 2131821015;
        retry = 2131821297;
        save_as = 2131821302;
        starting_torvenor = 2131821324;
        starting_npci = 2131821325;
        update = 2131821394;
        user_cancel = 2131821401;
        webview_error = 2131821416;
        webview_error_low_memory = 2131821417;
        webview_error_unknown = 2131821418;
        webview_error_version = 2131821419;
        webview_not_installed = 2131821420;
    }

    /**
     * Public no-argument constructor. Every field is static, so an instance carries no state and
     * gives access to nothing that the class name does not.
     */
    public StringResources() {
    }
}
