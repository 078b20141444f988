/*
 * Defines named int identifiers as constants of one final class with no methods, so other code
 * refers to them as ViewIds.NAME and never hard-codes the numbers. Most fields get their value
 * where they are declared, which makes them compile-time constants. Sixteen are declared blank and
 * set in the static block at the end, which makes them ordinary static finals that are read at run
 * time. Taken in listed order, the names follow a case-sensitive text sort and the values rise
 * strictly, so no two fields share a value. Nothing changes after class initialization, so no call
 * order matters.
 */
package in.torvenor.sdk.gateway;

/**
 * View IDs used in layout files.
 */
public final class ViewIds {
    /**
     * Upper-case names come before all lower-case ones because a case-sensitive sort places every
     * capital letter ahead of every small letter. BOTTOM_END = 2131296257 is the first and lowest
     * value here, and accelerate, the first lower-case name, is 2131296292. A new field should
     * keep this sorted position so that the rising sequence still holds.
     */
    public static final int BOTTOM_END = 2131296257;
    /**
     * The values are not contiguous. BOTTOM_START is 2131296258 but the next field, NO_DEBUG, is
     * 2131296266, a gap of 8. No identifier may be worked out from a neighbour by adding an
     * offset; read the named field instead.
     */
    public static final int BOTTOM_START = 2131296258;
    public static final int NO_DEBUG = 2131296266;
    public static final int SHOW_ALL = 2131296268;
    public static final int SHOW_PATH = 2131296269;
    public static final int SHOW_PROGRESS = 2131296270;
    public static final int TOP_END = 2131296282;
    public static final int TOP_START = 2131296283;
    /**
     * A field with an initializer, like this one, is a constant variable. The compiler copies its
     * number into every class that reads it, so changing the value here has no effect on those
     * classes until they are recompiled. Reading such a field also does not cause ViewIds to be
     * initialized, and it may be used as a switch case label.
     */
    public static final int accelerate = 2131296292;
    public static final int accessibility_action_clickable_span = 2131296293;
    /**
     * These 32 fields, suffixed _0 to _31, are sorted as text, so _10 follows _1 and _2 follows
     * _19. Worked example: accessibility_custom_action_1 + 1 = 2131296296, which is
     * accessibility_custom_action_10, while accessibility_custom_action_2 is 2131296306. Code that
     * walks the suffixes with a loop index must map each index to its field explicitly, for
     * example through an array of these fields, and must not add the index to _0.
     */
    public static final int accessibility_custom_action_0 = 2131296294;
    public static final int accessibility_custom_action_1 = 2131296295;
    public static final int accessibility_custom_action_10 = 2131296296;
    public static final int accessibility_custom_action_11 = 2131296297;
    public static final int accessibility_custom_action_12 = 2131296298;
    public static final int accessibility_custom_action_13 = 2131296299;
    public static final int accessibility_custom_action_14 = 2131296300;
    public static final int accessibility_custom_action_15 = 2131296301;
    public static final int accessibility_custom_action_16 = 2131296302;
    public static final int accessibility_custom_action_17 = 2131296303;
    public static final int accessibility_custom_action_18 = 2131296304;
    public static final int accessibility_custom_action_19 = 2131296305;
    public static final int accessibility_custom_action_2 = 2131296306;
    public static final int accessibility_custom_action_20 = 2131296307;
    public static final int accessibility_custom_action_21 = 2131296308;
    public static final int accessibility_custom_action_22 = 2131296309;
    public static final int accessibility_custom_action_23 = 2131296310;
    public static final int accessibility_custom_action_24 = 2131296311;
    public static final int accessibility_custom_action_25 = 2131296312;
    public static final int accessibility_custom_action_26 = 2131296313;
    public static final int accessibility_custom_action_27 = 2131296314;
    public static final int accessibility_custom_action_28 = 2131296315;
    public static final int accessibility_custom_action_29 = 2131296316;
    public static final int accessibility_custom_action_3 = 2131296317;
    public static final int accessibility_custom_action_30 = 2131296318;
    public static final int accessibility_custom_action_31 = 2131296319;
    public static final int accessibility_custom_action_4 = 2131296320;
    public static final int accessibility_custom_action_5 = 2131296321;
    public static final int accessibility_custom_action_6 = 2131296322;
    public static final int accessibility_custom_action_7 = 2131296323;
    public static final int accessibility_custom_action_8 = 2131296324;
    public static final int accessibility_custom_action_9 = 2131296325;
    /**
     * The action_bar names share a prefix and sit next to each other in value, from 2131296333 to
     * 2131296339. The run then skips to action_container at 2131296342, another gap that rules out
     * offset arithmetic.
     */
    public static final int action_bar = 2131296333;
    public static final int action_bar_activity_content = 2131296334;
    public static final int action_bar_container = 2131296335;
    public static final int action_bar_root = 2131296336;
    public static final int action_bar_spinner = 2131296337;
    public static final int action_bar_subtitle = 2131296338;
    public static final int action_bar_title = 2131296339;
    public static final int action_container = 2131296342;
    public static final int action_context_bar = 2131296343;
    public static final int action_divider = 2131296344;
    public static final int action_image = 2131296346;
    public static final int action_menu_divider = 2131296347;
    public static final int action_menu_presenter = 2131296348;
    public static final int action_mode_bar = 2131296349;
    public static final int action_mode_bar_stub = 2131296350;
    public static final int action_mode_close_button = 2131296351;
    public static final int action_text = 2131296358;
    public static final int actions = 2131296363;
    public static final int activity_chooser_view_content = 2131296364;
    public static final int add = 2131296367;
    public static final int alertTitle = 2131296372;
    public static final int aligned = 2131296373;
    public static final int animateToEnd = 2131296385;
    public static final int animateToStart = 2131296386;
    public static final int arc = 2131296392;
    public static final int asConfigured = 2131296393;
    public static final int async = 2131296394;
    public static final int auto = 2131296395;
    public static final int autoComplete = 2131296396;
    public static final int autoCompleteToEnd = 2131296401;
    public static final int autoCompleteToStart = 2131296402;
    public static final int barrier = 2131296408;
    public static final int baseline = 2131296409;
    public static final int blocking = 2131296422;
    public static final int bottom = 2131296426;
    public static final int bounce = 2131296441;
    public static final int buttonPanel = 2131296513;
    public static final int cancel_button = 2131296523;
    public static final int center = 2131296550;
    public static final int centerCrop = 2131296551;
    public static final int centerInside = 2131296552;
    public static final int chain = 2131296555;
    public static final int checkbox = 2131296565;
    public static final int checked = 2131296566;
    public static final int chronometer = 2131296579;
    public static final int circle_center = 2131296581;
    public static final int clear_text = 2131296583;
    public static final int clockwise = 2131296586;
    public static final int confirm_button = 2131296597;
    public static final int container = 2131296604;
    public static final int content = 2131296607;
    public static final int contentPanel = 2131296608;
    public static final int contiguous = 2131296609;
    public static final int coordinator = 2131296612;
    public static final int cos = 2131296614;
    public static final int counterclockwise = 2131296615;
    public static final int custom = 2131296639;
    public static final int customPanel = 2131296640;
    public static final int cut = 2131296643;
    public static final int dataBinding = 2131296645;
    public static final int date_picker_actions = 2131296646;
    public static final int decelerate = 2131296649;
    public static final int decelerateAndComplete = 2131296650;
    public static final int decor_content_parent = 2131296651;
    public static final int default_activity_button = 2131296652;
    public static final int deltaRelative = 2131296654;
    public static final int design_bottom_sheet = 2131296658;
    public static final int design_menu_item_action_area = 2131296659;
    public static final int design_menu_item_action_area_stub = 2131296660;
    public static final int design_menu_item_text = 2131296661;
    public static final int design_navigation_view = 2131296662;
    public static final int dialog_button = 2131296666;
    public static final int disjoint = 2131296713;
    public static final int dragDown = 2131296722;
    public static final int dragEnd = 2131296723;
    public static final int dragLeft = 2131296724;
    public static final int dragRight = 2131296725;
    public static final int dragStart = 2131296726;
    public static final int dragUp = 2131296727;
    public static final int dropdown_menu = 2131296729;
    public static final int easeIn = 2131296732;
    public static final int easeInOut = 2131296733;
    public static final int easeOut = 2131296734;
    public static final int edit_query = 2131296738;
    public static final int elastic = 2131296758;
    public static final int end = 2131296760;
    public static final int endToStart = 2131296761;
    /**
     * A blank final with no initializer; the static block sets it to 2131296767. Because it is not
     * a constant variable, other classes read its current value at run time instead of a copied
     * number. Their first read triggers initialization of ViewIds, which runs the static block. It
     * cannot be used as a switch case label. If a blank final is added here but not assigned in
     * the static block, or is assigned twice, the class fails to compile.
     */
    public static final int error_code_text;
    public static final int error_description_text;
    public static final int error_heading_text;
    public static final int error_page_icon;
    public static final int error_screen;
    /**
     * Unlike its blank neighbours error_code_text through error_screen, this field has an
     * initializer. So case ViewIds.error_screen_main: compiles in a switch, but case
     * ViewIds.error_screen: is rejected because that field is not a constant expression. A switch
     * over identifiers that include the blank fields must be written as if/else comparisons.
     */
    public static final int error_screen_main = 2131296773;
    public static final int expand_activities_button = 2131296795;
    public static final int expanded_menu = 2131296796;
    public static final int fade = 2131296801;
    public static final int fill = 2131296802;
    public static final int filled = 2131296805;
    public static final int fitCenter = 2131296808;
    public static final int fixed = 2131296812;
    public static final int flip = 2131296813;
    public static final int floating = 2131296814;
    public static final int forever = 2131296819;
    public static final int fragment_container_view_tag = 2131296825;
    public static final int ghost_view = 2131296832;
    public static final int ghost_view_holder = 2131296833;
    public static final int gone = 2131296838;
    public static final int group_divider = 2131296849;
    public static final int header_title = 2131296856;
    public static final int home = 2131296871;
    public static final int honorRequest = 2131296875;
    public static final int icon = 2131296883;
    public static final int icon_group = 2131296884;
    public static final int ignore = 2131296889;
    public static final int ignoreRequest = 2131296890;
    public static final int image = 2131296891;
    public static final int info = 2131296908;
    /**
     * Blank, like internet_view below; the static block sets them to 2131296915 and 2131296916.
     * Those values fit the rising order between info (2131296908) and invisible (2131296917), even
     * though they are not written on these lines.
     */
    public static final int internet_text;
    public static final int internet_view;
    public static final int invisible = 2131296917;
    public static final int inward = 2131296918;
    public static final int italic = 2131296919;
    public static final int item_touch_helper_previous_elevation = 2131296922;
    public static final int jumpToEnd = 2131296927;
    public static final int jumpToStart = 2131296928;
    public static final int labeled = 2131296930;
    public static final int layout = 2131296932;
    public static final int left = 2131296954;
    public static final int leftToRight = 2131296955;
    public static final int line1 = 2131296958;
    public static final int line3 = 2131296959;
    public static final int linear = 2131296960;
    public static final int listMode = 2131296966;
    public static final int list_item = 2131296973;
    /**
     * Blank; the static block sets it to 2131296997. That value keeps the sequence rising between
     * list_item (2131296973) and masked (2131297002). Its name is used exactly as written, with
     * the trailing capital V.
     */
    public static final int loading_msg_txtV;
    public static final int masked = 2131297002;
    public static final int match_parent = 2131297004;
    public static final int material_clock_display = 2131297005;
    public static final int material_clock_face = 2131297006;
    public static final int material_clock_hand = 2131297007;
    public static final int material_clock_period_am_button = 2131297008;
    public static final int material_clock_period_pm_button = 2131297009;
    public static final int material_clock_period_toggle = 2131297010;
    public static final int material_hour_text_input = 2131297011;
    public static final int material_hour_tv = 2131297012;
    public static final int material_label = 2131297013;
    public static final int material_minute_text_input = 2131297014;
    public static final int material_minute_tv = 2131297015;
    public static final int material_textinput_timepicker = 2131297016;
    public static final int material_timepicker_cancel_button = 2131297017;
    public static final int material_timepicker_container = 2131297018;
    public static final int material_timepicker_mode_button = 2131297020;
    public static final int material_timepicker_ok_button = 2131297021;
    public static final int material_timepicker_view = 2131297022;
    public static final int material_value_index = 2131297023;
    public static final int message = 2131297033;
    public static final int middle = 2131297035;
    public static final int mini = 2131297036;
    public static final int month_grid = 2131297041;
    public static final int month_navigation_bar = 2131297042;
    public static final int month_navigation_fragment_toggle = 2131297043;
    public static final int month_navigation_next = 2131297044;
    public static final int month_navigation_previous = 2131297045;
    public static final int month_title = 2131297046;
    public static final int motion_base = 2131297047;
    public static final int mtrl_anchor_parent = 2131297060;
    public static final int mtrl_calendar_day_selector_frame = 2131297061;
    public static final int mtrl_calendar_days_of_week = 2131297062;
    public static final int mtrl_calendar_frame = 2131297063;
    public static final int mtrl_calendar_main_pane = 2131297064;
    public static final int mtrl_calendar_months = 2131297065;
    public static final int mtrl_calendar_selection_frame = 2131297066;
    public static final int mtrl_calendar_text_input_frame = 2131297067;
    public static final int mtrl_calendar_year_selector_frame = 2131297068;
    public static final int mtrl_card_checked_layer_id = 2131297069;
    public static final int mtrl_child_content_container = 2131297070;
    public static final int mtrl_internal_children_alpha_tag = 2131297071;
    public static final int mtrl_motion_snapshot_view = 2131297072;
    public static final int mtrl_picker_fullscreen = 2131297073;
    public static final int mtrl_picker_header = 2131297074;
    public static final int mtrl_picker_header_selection_text = 2131297075;
    public static final int mtrl_picker_header_title_and_selection = 2131297076;
    public static final int mtrl_picker_header_toggle = 2131297077;
    public static final int mtrl_picker_text_input_date = 2131297078;
    public static final int mtrl_picker_text_input_range_end = 2131297079;
    public static final int mtrl_picker_text_input_range_start = 2131297080;
    public static final int mtrl_picker_title_text = 2131297081;
    public static final int mtrl_view_tag_bottom_padding = 2131297082;
    public static final int multiply = 2131297083;
    public static final int nav_controller_view_tag = 2131297085;
    /**
     * Blank; the static block sets it to 2131297086, between nav_controller_view_tag (2131297085)
     * and nav_host_fragment_container (2131297087). nav_host_container and
     * nav_host_fragment_container differ only in their middle word and have adjacent values, but
     * they are still separate identifiers, and one cannot stand in for the other.
     */
    public static final int nav_host_container;
    public static final int nav_host_fragment_container = 2131297087;
    public static final int navigation_bar_item_icon_view = 2131297089;
    public static final int navigation_bar_item_labels_group = 2131297090;
    public static final int navigation_bar_item_large_label_view = 2131297091;
    public static final int navigation_bar_item_small_label_view = 2131297092;
    public static final int navigation_header_container = 2131297093;
    public static final int none = 2131297105;
    public static final int normal = 2131297107;
    public static final int notification_background = 2131297109;
    public static final int notification_main_column = 2131297110;
    public static final int notification_main_column_container = 2131297111;
    public static final int off = 2131297176;
    public static final int on = 2131297189;
    public static final int outline = 2131297213;
    public static final int outward = 2131297216;
    public static final int packed = 2131297222;
    public static final int parallax = 2131297225;
    public static final int parent = 2131297226;
    public static final int parentPanel = 2131297227;
    public static final int parentRelative = 2131297228;
    public static final int parent_matrix = 2131297229;
    public static final int password_toggle = 2131297232;
    public static final int path = 2131297233;
    public static final int pathRelative = 2131297234;
    public static final int percent = 2131297243;
    public static final int pin = 2131297244;
    public static final int position = 2131297248;
    public static final int postLayout = 2131297249;
    /**
     * Blank, like progress_bar_layout below; the static block sets them to 2131297277 and
     * 2131297279, a gap of 2. progressBar sorts first because its capital B comes before the
     * underscore in progress_bar_layout in a case-sensitive sort. Both values stay below
     * progress_circular (2131297281).
     */
    public static final int progressBar;
    public static final int progress_bar_layout;
    public static final int progress_circular = 2131297281;
    public static final int progress_horizontal = 2131297282;
    public static final int radio = 2131297299;
    public static final int rectangles = 2131297371;
    /**
     * Blank; the static block sets it to 2131297382, which falls between rectangles (2131297371)
     * and reverseSawtooth (2131297394). Callers compiled against this field read that number at
     * run time.
     */
    public static final int reload_button;
    public static final int reverseSawtooth = 2131297394;
    public static final int right = 2131297396;
    public static final int rightToLeft = 2131297397;
    public static final int right_icon = 2131297398;
    public static final int right_side = 2131297399;
    public static final int rounded = 2131297404;
    public static final int row_index_key = 2131297405;
    public static final int save_non_transition_alpha = 2131297416;
    public static final int save_overlay_view = 2131297417;
    public static final int sawtooth = 2131297418;
    public static final int scale = 2131297419;
    public static final int screen = 2131297422;
    public static final int scrollIndicatorDown = 2131297424;
    public static final int scrollIndicatorUp = 2131297425;
    public static final int scrollView = 2131297426;
    public static final int scrollable = 2131297427;
    public static final int search_badge = 2131297428;
    public static final int search_bar = 2131297429;
    public static final int search_button = 2131297430;
    public static final int search_close_btn = 2131297431;
    public static final int search_edit_frame = 2131297432;
    public static final int search_go_btn = 2131297433;
    public static final int search_mag_icon = 2131297434;
    public static final int search_plate = 2131297435;
    public static final int search_src_text = 2131297436;
    public static final int search_voice_btn = 2131297437;
    public static final int select_dialog_listview = 2131297441;
    public static final int selected = 2131297442;
    public static final int selection_type = 2131297443;
    public static final int shortcut = 2131297476;
    public static final int sin = 2131297481;
    public static final int slide = 2131297484;
    public static final int sliding_pane_detail_container = 2131297485;
    public static final int sliding_pane_layout = 2131297486;
    public static final int snackbar_action = 2131297489;
    public static final int snackbar_text = 2131297490;
    public static final int spacer = 2131297500;
    public static final int special_effects_controller_view_tag = 2131297501;
    public static final int spline = 2131297506;
    public static final int split_action_bar = 2131297507;
    public static final int spread = 2131297508;
    public static final int spread_inside = 2131297509;
    public static final int square = 2131297511;
    public static final int src_atop = 2131297512;
    public static final int src_in = 2131297513;
    public static final int src_over = 2131297514;
    public static final int standard = 2131297516;
    public static final int start = 2131297517;
    public static final int startHorizontal = 2131297518;
    public static final int startToEnd = 2131297519;
    public static final int startVertical = 2131297520;
    public static final int staticLayout = 2131297526;
    public static final int staticPostLayout = 2131297527;
    public static final int stop = 2131297531;
    public static final int stretch = 2131297532;
    public static final int submenuarrow = 2131297533;
    public static final int submit_area = 2131297535;
    public static final int swipe_refresh_container = 2131297541;
    public static final int tabMode = 2131297552;
    /**
     * The tag_ names run from 2131297557 to 2131297570 with one gap, at 2131297561, between
     * tag_accessibility_pane_title and tag_on_apply_window_listener. Each field must still be read
     * by name.
     */
    public static final int tag_accessibility_actions = 2131297557;
    public static final int tag_accessibility_clickable_spans = 2131297558;
    public static final int tag_accessibility_heading = 2131297559;
    public static final int tag_accessibility_pane_title = 2131297560;
    public static final int tag_on_apply_window_listener = 2131297562;
    public static final int tag_on_receive_content_listener = 2131297563;
    public static final int tag_on_receive_content_mime_types = 2131297564;
    public static final int tag_screen_reader_focusable = 2131297565;
    public static final int tag_state_description = 2131297566;
    public static final int tag_transition_group = 2131297567;
    public static final int tag_unhandled_key_event_manager = 2131297568;
    public static final int tag_unhandled_key_listeners = 2131297569;
    public static final int tag_window_insets_animation_callback = 2131297570;
    public static final int text = 2131297580;
    public static final int text2 = 2131297581;
    public static final int textSpacerNoButtons = 2131297583;
    public static final int textSpacerNoTitle = 2131297584;
    public static final int text_input_end_icon = 2131297590;
    public static final int text_input_error_icon = 2131297591;
    public static final int text_input_start_icon = 2131297592;
    public static final int textinput_counter = 2131297597;
    public static final int textinput_error = 2131297598;
    public static final int textinput_helper_text = 2131297599;
    public static final int textinput_placeholder = 2131297600;
    public static final int textinput_prefix_text = 2131297601;
    public static final int textinput_suffix_text = 2131297602;
    public static final int time = 2131297607;
    public static final int title = 2131297609;
    public static final int titleDividerNoCustom = 2131297610;
    public static final int title_template = 2131297611;
    /**
     * Blank, like toolbar_faq below; the static block sets them to 2131297615 and 2131297616. Both
     * lie between title_template (2131297611) and top (2131297618), so the sorted sequence is
     * unbroken.
     */
    public static final int toolbar_close;
    public static final int toolbar_faq;
    public static final int top = 2131297618;
    public static final int topPanel = 2131297620;
    public static final int top_tool_bar = 2131297622;
    public static final int touch_outside = 2131297633;
    public static final int transition_current_scene = 2131297639;
    public static final int transition_layout_save = 2131297640;
    public static final int transition_position = 2131297641;
    public static final int transition_scene_layoutid_cache = 2131297642;
    public static final int transition_transform = 2131297643;
    public static final int triangle = 2131297646;
    public static final int unchecked = 2131297805;
    public static final int uniform = 2131297806;
    public static final int unlabeled = 2131297807;
    public static final int up = 2131297808;
    public static final int view_offset_helper = 2131297829;
    public static final int view_tree_lifecycle_owner = 2131297832;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297833;
    public static final int view_tree_saved_state_registry_owner = 2131297834;
    public static final int view_tree_view_model_store_owner = 2131297835;
    public static final int visible = 2131297838;
    public static final int visible_removing_fragment_view_tag = 2131297839;
    /**
     * Blank, like webViewLayout below; the static block sets them to 2131297845 and 2131297846.
     * webView sorts first because it is a prefix of webViewLayout, and both stay below
     * withinBounds (2131297852).
     */
    public static final int webView;
    public static final int webViewLayout;
    public static final int withinBounds = 2131297852;
    public static final int wrap = 2131297855;
    /**
     * The last and highest value listed. It leaves 2147483647 - 2131297856 = 16185791 below the
     * int maximum, so every value fits in a positive int. A sentinel of 0 or -1 therefore cannot
     * collide with any field in this class.
     */
    public static final int wrap_content = 2131297856;

    static {
        // Runs once, while ViewIds is being initialized, and no class can read a blank field
        // before it finishes. The statements set separate fields, so their order does not change
        // the result. The compiler insists that each of the sixteen blank fields is assigned
        // exactly once in this block.
        error_code_text = 2131296767;
        error_description_text = 2131296768;
        error_heading_text = 2131296769;
        error_page_icon = 2131296771;
        error_screen = 2131296772;
        // Pairs with the two internet_ declarations. The values are consecutive, 2131296915 then
        // 2131296916, matching their adjacent names.
        internet_text = 2131296915;
        internet_view = 2131296916;
        // Sets the field that sorts between list_item and masked. Because it is assigned here and
        // not inlined, changing this number reaches already-compiled callers without recompiling
        // them.
        loading_msg_txtV = 2131296997;
        // The value 2131297086 is placed exactly between the neighbouring inline constants, so the
        // class keeps its strictly rising order.
        nav_host_container = 2131297086;
        // Sets progressBar and, on the next line, progress_bar_layout. The value 2131297278 is
        // used by neither, so the two differ by 2; do not assume adjacent names have adjacent
        // values.
        progressBar = 2131297277;
        progress_bar_layout = 2131297279;
        // 2131297382 is the only blank field between rectangles and reverseSawtooth. Changing it
        // needs no change elsewhere in this class.
        reload_button = 2131297382;
        // The toolbar_close and toolbar_faq pair takes consecutive values, 2131297615 and
        // 2131297616, in the same order as their names.
        toolbar_close = 2131297615;
        toolbar_faq = 2131297616;
        // Sets webView and, on the next line, webViewLayout. These are the last two blank fields
        // in declaration order, so every blank field is fixed once the following line runs.
        webView = 2131297845;
        // The final assignment in the block. From here on, all sixteen blank fields keep their
        // values for the life of the class, and any attempt to assign them outside this block
        // fails to compile.
        webViewLayout = 2131297846;
    }
}
