/*
 * Holds a fixed table of named int identifiers: one public static final field per name, with no
 * methods and no state beyond the fields. Other code reads a field to get the number bound to a
 * label, such as a caption, a prompt or a preference key. Most fields get their value in the
 * declaration, so they are compile-time constants that the Java compiler copies into any class
 * that reads them. Fifteen fields are declared blank and set in the static initializer at the end.
 * Those are not constant expressions, so readers fetch them from this class at run time, after it
 * has been initialized.
 */
package in.torvenor.sdk.kyc;

/**
 * Being final, the class cannot be subclassed. No constructor is declared, so the implicit public
 * no-argument constructor exists, but an instance carries nothing the static fields do not.
 */
public final class ResourceIds
{
    /**
     * An initialized value is copied into each reading class when that class is compiled. Editing
     * the number here therefore reaches a reader only after the reader is recompiled too. The
     * initialized values rise strictly in declaration order with gaps; for example, aadhaar_number
     * is 2131820554 and the next field is 2131820561, so six values lie between them.
     */
    public static final int aadhaar_number = 2131820554;
    /**
     * The abc_ fields run without a hole from 2131820561 to 2131820587, which is 27 consecutive
     * values for 27 names. Inserting a name into this run means shifting the values after it.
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
     * At 2131820589, action_settings leaves 2131820588 unused. It comes right after the abc_ run
     * ends at 2131820587.
     */
    public static final int action_settings = 2131820589;
    public static final int androidx_startup = 2131820614;
    public static final int app_name = 2131820616;
    public static final int appbar_scrolling_view_behavior = 2131820617;
    public static final int back_online = 2131820619;
    public static final int bottom_sheet_behavior = 2131820632;
    public static final int bottomsheet_action_expand_halfway = 2131820633;
    public static final int cancel = 2131820663;
    public static final int cancel_message = 2131820664;
    public static final int captcha_code = 2131820667;
    public static final int character_counter_content_description = 2131820674;
    public static final int character_counter_overflowed_content_description = 2131820675;
    public static final int character_counter_pattern = 2131820676;
    public static final int clear_text_end_icon_content_description = 2131820687;
    /**
     * The common_ fields form another unbroken run from 2131820694 to 2131820711: 18 names holding
     * 18 consecutive values.
     */
    public static final int common_google_play_services_enable_button = 2131820694;
    public static final int common_google_play_services_enable_text = 2131820695;
    public static final int common_google_play_services_enable_title = 2131820696;
    public static final int common_google_play_services_install_button = 2131820697;
    public static final int common_google_play_services_install_text = 2131820698;
    public static final int common_google_play_services_install_title = 2131820699;
    public static final int common_google_play_services_notification_channel_name = 2131820700;
    public static final int common_google_play_services_notification_ticker = 2131820701;
    public static final int common_google_play_services_unknown_issue = 2131820702;
    public static final int common_google_play_services_unsupported_text = 2131820703;
    public static final int common_google_play_services_update_button = 2131820704;
    public static final int common_google_play_services_update_text = 2131820705;
    public static final int common_google_play_services_update_title = 2131820706;
    public static final int common_google_play_services_updating_text = 2131820707;
    public static final int common_google_play_services_wear_update_text = 2131820708;
    public static final int common_open_on_phone = 2131820709;
    public static final int common_signin_button_text = 2131820710;
    public static final int common_signin_button_text_long = 2131820711;
    /**
     * The blank fields declared right after this one do not break the numbering between
     * crop_image_activity_title (2131820715) and crop_image_menu_crop (2131820716). Their numbers
     * come from the static block and fall elsewhere; for example,
     * crop_image_activity_no_permissions gets 2131820714, one below this field.
     */
    public static final int crop_image_activity_title = 2131820715;
    /**
     * Each blank final here must be assigned exactly once before the static initializer finishes.
     * Dropping its assignment, or adding a second one, is a compile error. Because it is not a
     * constant expression, it cannot serve as a switch case label or an annotation element value,
     * unlike the initialized fields.
     */
    public static final int crop_image_activity_no_permissions;
    public static final int camera_capture;
    public static final int file_storage;
    public static final int loading_captcha;
    public static final int kyc_cancel_message;
    public static final int pick_image_intent_chooser_title;
    /**
     * The six crop_image_menu_ fields take 2131820716 through 2131820721 with no gaps.
     */
    public static final int crop_image_menu_crop = 2131820716;
    public static final int crop_image_menu_flip = 2131820717;
    public static final int crop_image_menu_flip_horizontally = 2131820718;
    public static final int crop_image_menu_flip_vertically = 2131820719;
    public static final int crop_image_menu_rotate_left = 2131820720;
    public static final int crop_image_menu_rotate_right = 2131820721;
    /**
     * The nine dg_ fields are consecutive, from 2131820748 to 2131820756. The next field starts at
     * 2131820760, leaving three values unused.
     */
    public static final int dg_aadhaar_loading_msg = 2131820748;
    public static final int dg_agree_proceed_otp = 2131820749;
    public static final int dg_completing_msg = 2131820750;
    public static final int dg_request_otp = 2131820751;
    public static final int dg_resend_otp = 2131820752;
    public static final int dg_sending_otp_msg = 2131820753;
    public static final int dg_session_expire_msg = 2131820754;
    public static final int dg_verifying_msg = 2131820755;
    public static final int dg_waiting_msg = 2131820756;
    /**
     * These six fields run from 2131820760 to 2131820765, and then the numbers jump to 2131820771
     * for do_not_cancel.
     */
    public static final int torvenor = 2131820760;
    public static final int torvenor_agree_and_proceed = 2131820761;
    public static final int torvenor_consent_1 = 2131820762;
    public static final int torvenor_consent_1_new = 2131820763;
    public static final int torvenor_consent_2 = 2131820764;
    public static final int torvenor_consent_3 = 2131820765;
    public static final int do_not_cancel = 2131820771;
    public static final int enter_aadhaar = 2131820788;
    public static final int enter_aadhaar_message = 2131820789;
    public static final int enter_captcha = 2131820790;
    public static final int enter_otp = 2131820794;
    public static final int error_icon_content_description = 2131820797;
    public static final int exposed_dropdown_menu_content_description = 2131820799;
    public static final int fab_transformation_scrim_behavior = 2131820800;
    public static final int fab_transformation_sheet_behavior = 2131820801;
    public static final int finish_ekyc = 2131820807;
    public static final int got_it = 2131820822;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820825;
    public static final int icon_content_description = 2131820837;
    public static final int id_analysis = 2131820838;
    public static final int image_chooser = 2131820842;
    public static final int item_view_role_description = 2131820850;
    public static final int loading = 2131820915;
    public static final int lorem_ipsum = 2131820921;
    public static final int lorem_ipsum_title = 2131820922;
    /**
     * The material_ fields hold the 20 consecutive values from 2131820924 to 2131820943, one per
     * declared name.
     */
    public static final int material_clock_display_divider = 2131820924;
    public static final int material_clock_toggle_content_description = 2131820925;
    public static final int material_hour_selection = 2131820926;
    public static final int material_hour_suffix = 2131820927;
    public static final int material_minute_selection = 2131820928;
    public static final int material_minute_suffix = 2131820929;
    public static final int material_motion_easing_accelerated = 2131820930;
    public static final int material_motion_easing_decelerated = 2131820931;
    public static final int material_motion_easing_emphasized = 2131820932;
    public static final int material_motion_easing_linear = 2131820933;
    public static final int material_motion_easing_standard = 2131820934;
    public static final int material_slider_range_end = 2131820935;
    public static final int material_slider_range_start = 2131820936;
    public static final int material_timepicker_am = 2131820937;
    public static final int material_timepicker_clock_mode_description = 2131820938;
    public static final int material_timepicker_hour = 2131820939;
    public static final int material_timepicker_minute = 2131820940;
    public static final int material_timepicker_pm = 2131820941;
    public static final int material_timepicker_select_time = 2131820942;
    public static final int material_timepicker_text_input_mode_description = 2131820943;
    public static final int menu_reflow = 2131820946;
    public static final int menu_settings = 2131820947;
    public static final int menu_slideshow = 2131820948;
    public static final int menu_transform = 2131820949;
    public static final int ml_camera = 2131820952;
    /**
     * The mtrl_ fields hold 35 consecutive values, from 2131820961 to 2131820995.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820961;
    public static final int mtrl_chip_close_icon_content_description = 2131820962;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820963;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820964;
    public static final int mtrl_picker_a11y_next_month = 2131820965;
    public static final int mtrl_picker_a11y_prev_month = 2131820966;
    public static final int mtrl_picker_announce_current_selection = 2131820967;
    public static final int mtrl_picker_cancel = 2131820968;
    public static final int mtrl_picker_confirm = 2131820969;
    public static final int mtrl_picker_date_header_selected = 2131820970;
    public static final int mtrl_picker_date_header_title = 2131820971;
    public static final int mtrl_picker_date_header_unselected = 2131820972;
    public static final int mtrl_picker_day_of_week_column_header = 2131820973;
    public static final int mtrl_picker_invalid_format = 2131820974;
    public static final int mtrl_picker_invalid_format_example = 2131820975;
    public static final int mtrl_picker_invalid_format_use = 2131820976;
    public static final int mtrl_picker_invalid_range = 2131820977;
    public static final int mtrl_picker_navigate_to_year_description = 2131820978;
    public static final int mtrl_picker_out_of_range = 2131820979;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820980;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820981;
    public static final int mtrl_picker_range_header_selected = 2131820982;
    public static final int mtrl_picker_range_header_title = 2131820983;
    public static final int mtrl_picker_range_header_unselected = 2131820984;
    public static final int mtrl_picker_save = 2131820985;
    public static final int mtrl_picker_text_input_date_hint = 2131820986;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820987;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820988;
    public static final int mtrl_picker_text_input_day_abbr = 2131820989;
    public static final int mtrl_picker_text_input_month_abbr = 2131820990;
    public static final int mtrl_picker_text_input_year_abbr = 2131820991;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820992;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820993;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820994;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820995;
    public static final int nav_app_bar_navigate_up_description = 2131821000;
    public static final int nav_app_bar_open_drawer_description = 2131821001;
    public static final int nav_header_desc = 2131821002;
    public static final int nav_header_subtitle = 2131821003;
    public static final int nav_header_title = 2131821004;
    public static final int navigation_drawer_close = 2131821005;
    public static final int navigation_drawer_open = 2131821006;
    public static final int network_error = 2131821009;
    public static final int no_internet_connection = 2131821015;
    /**
     * Between no_internet_connection (2131821015) and offline_kyc (2131821100), 84 values go
     * unused. This is the widest gap in the table.
     */
    public static final int offline_kyc = 2131821100;
    public static final int password_toggle_content_description = 2131821116;
    public static final int path_password_eye = 2131821117;
    public static final int path_password_eye_mask_strike_through = 2131821118;
    public static final int path_password_eye_mask_visible = 2131821119;
    public static final int path_password_strike_through = 2131821120;
    public static final int powered_by_torvenor = 2131821194;
    /**
     * From here through pref_toast_invalid_min_face_size, the pref_ fields cover 2131821195 to
     * 2131821243 without a hole: 49 names for 49 values. That holds only when the blank fields are
     * counted with the numbers the static block gives them.
     */
    public static final int pref_category_key_camera = 2131821195;
    public static final int pref_category_title_camera = 2131821196;
    public static final int pref_dialog_message_face_detector_min_face_size = 2131821197;
    public static final int pref_entries_face_detector_classification_mode_all_classifications = 2131821198;
    public static final int pref_entries_face_detector_classification_mode_no_classifications = 2131821199;
    public static final int pref_entries_face_detector_contour_mode_all_contours = 2131821200;
    public static final int pref_entries_face_detector_contour_mode_no_contours = 2131821201;
    public static final int pref_entries_face_detector_landmark_mode_all_landmarks = 2131821202;
    public static final int pref_entries_face_detector_landmark_mode_no_landmarks = 2131821203;
    public static final int pref_entries_face_detector_performance_mode_accurate = 2131821204;
    public static final int pref_entries_face_detector_performance_mode_fast = 2131821205;
    public static final int pref_entry_values_face_detector_classification_mode_all_classifications = 2131821206;
    public static final int pref_entry_values_face_detector_classification_mode_no_classifications = 2131821207;
    public static final int pref_entry_values_face_detector_contour_mode_all_contours = 2131821208;
    public static final int pref_entry_values_face_detector_contour_mode_no_contours = 2131821209;
    public static final int pref_entry_values_face_detector_landmark_mode_all_landmarks = 2131821210;
    public static final int pref_entry_values_face_detector_landmark_mode_no_landmarks = 2131821211;
    public static final int pref_entry_values_face_detector_performance_mode_accurate = 2131821212;
    public static final int pref_entry_values_face_detector_performance_mode_fast = 2131821213;
    /**
     * The static block sets these two to 2131821214 and 2131821215. Those values sit exactly
     * between 2131821213 just above and 2131821216 just below, which keeps the pref_ run gapless.
     */
    public static final int pref_key_camera_live_viewport;
    public static final int pref_key_camerax_target_analysis_size;
    public static final int pref_key_front_camera_picture_size = 2131821216;
    public static final int pref_key_front_camera_preview_size = 2131821217;
    public static final int pref_key_live_preview_face_detection_classification_mode = 2131821218;
    /**
     * These five blank fields receive 2131821219 through 2131821223 in the static block. That
     * fills the space between the classification-mode key (2131821218) and the object-detector key
     * (2131821224).
     */
    public static final int pref_key_live_preview_face_detection_contour_mode;
    public static final int pref_key_live_preview_face_detection_face_tracking;
    public static final int pref_key_live_preview_face_detection_landmark_mode;
    public static final int pref_key_live_preview_face_detection_min_face_size;
    public static final int pref_key_live_preview_face_detection_performance_mode;
    public static final int pref_key_live_preview_object_detector_enable_classification = 2131821224;
    public static final int pref_key_live_preview_object_detector_enable_multiple_objects = 2131821225;
    public static final int pref_key_rear_camera_picture_size = 2131821226;
    public static final int pref_key_rear_camera_preview_size = 2131821227;
    public static final int pref_key_still_image_object_detector_enable_classification = 2131821228;
    public static final int pref_key_still_image_object_detector_enable_multiple_objects = 2131821229;
    public static final int pref_summary_camera_live_viewport = 2131821230;
    public static final int pref_title_camera_live_viewport = 2131821231;
    public static final int pref_title_camerax_target_analysis_size = 2131821232;
    public static final int pref_title_face_detector_classification_mode = 2131821233;
    public static final int pref_title_face_detector_contour_mode = 2131821234;
    public static final int pref_title_face_detector_face_tracking = 2131821235;
    public static final int pref_title_face_detector_landmark_mode = 2131821236;
    public static final int pref_title_face_detector_min_face_size = 2131821237;
    public static final int pref_title_face_detector_performance_mode = 2131821238;
    public static final int pref_title_front_camera_preview_size = 2131821239;
    public static final int pref_title_object_detector_enable_classification = 2131821240;
    public static final int pref_title_object_detector_enable_multiple_objects = 2131821241;
    public static final int pref_title_rear_camera_preview_size = 2131821242;
    public static final int pref_toast_invalid_min_face_size = 2131821243;
    public static final int reload = 2131821288;
    public static final int request_otp = 2131821293;
    public static final int resend_otp = 2131821294;
    public static final int retake = 2131821296;
    public static final int retry = 2131821297;
    public static final int save_as = 2131821302;
    public static final int search_menu_title = 2131821303;
    public static final int share_code = 2131821316;
    public static final int share_code_helper = 2131821317;
    /**
     * With starting_uidai set to 2131821326 in the static block, the starting_ names form a run of
     * three consecutive values beginning at 2131821324.
     */
    public static final int starting_torvenor = 2131821324;
    public static final int starting_npci = 2131821325;
    public static final int status_bar_notification_info_overflow = 2131821329;
    public static final int title_activity_test_akash_kyc = 2131821346;
    public static final int update = 2131821394;
    public static final int use_this = 2131821400;
    public static final int user_cancel = 2131821401;
    public static final int video = 2131821407;
    public static final int video_preview = 2131821408;
    /**
     * The six webview fields run consecutively from 2131821415 to 2131821420.
     */
    public static final int webview = 2131821415;
    public static final int webview_error = 2131821416;
    public static final int webview_error_low_memory = 2131821417;
    public static final int webview_error_unknown = 2131821418;
    public static final int webview_error_version = 2131821419;
    public static final int webview_not_installed = 2131821420;
    public static final int workflow = 2131821423;
    /**
     * These two are declared last, yet their values (2131821326 and 2131821332) are below
     * workflow's 2131821423. For blank fields, declaration order does not follow value order, so
     * only the initialized fields can be read as a sorted list.
     */
    public static final int starting_uidai;
    public static final int storage_selection;

    /**
     * This block runs once, when the class is initialized. Because it follows every field
     * declaration, each blank field is set only after all other fields. Reading one of the blank
     * fields from another class first triggers that initialization. Reading a constant field does
     * not, because its value was already copied into the reader.
     */
    static
    {
        // Each value here slots just beside a related initialized value. For example,
        // camera_capture is 2131820662, one below cancel at 2131820663. file_storage is
        // 2131820806, one below finish_ekyc at 2131820807. kyc_cancel_message is 2131820851, one
        // above item_view_role_description at 2131820850.
        camera_capture = 2131820662;
        crop_image_activity_no_permissions = 2131820714;
        file_storage = 2131820806;
        kyc_cancel_message = 2131820851;
        // loading_captcha lands at 2131820916, right after loading at 2131820915.
        // pick_image_intent_chooser_title takes 2131821128, inside the gap between 2131821120 and
        // 2131821194.
        loading_captcha = 2131820916;
        pick_image_intent_chooser_title = 2131821128;
        // These seven assignments supply every value the pref_ run is missing, from 2131821214 to
        // 2131821223 excluding the initialized 2131821216 to 2131821218. Changing any of them
        // would open a hole in that run or collide with a neighbour.
        pref_key_camera_live_viewport = 2131821214;
        pref_key_camerax_target_analysis_size = 2131821215;
        pref_key_live_preview_face_detection_contour_mode = 2131821219;
        pref_key_live_preview_face_detection_face_tracking = 2131821220;
        pref_key_live_preview_face_detection_landmark_mode = 2131821221;
        pref_key_live_preview_face_detection_min_face_size = 2131821222;
        pref_key_live_preview_face_detection_performance_mode = 2131821223;
        // starting_uidai is one above starting_npci (2131821325). storage_selection is 2131821332,
        // three above status_bar_notification_info_overflow at 2131821329.
        starting_uidai = 2131821326;
        storage_selection = 2131821332;
    }
}
