/*
 * Holds named int constants, one per field, in a class that other code reads by name, as
 * StatusBarUtils does for the fake status bar view id. Every field but one is a compile-time
 * constant initialized inline; statusbarutil_fake_status_bar_view is a blank final set in the
 * static initializer, so it is not a constant expression. Names run in String compareTo order with
 * uppercase before lowercase, and values climb strictly with them, so no two fields share a value.
 */
package ui.statusbar;

public final class ViewIds {
    /**
     * Values start at 2131230720, and the largest, 2131231819, is still below Integer.MAX_VALUE of
     * 2147483647, so every literal fits an int without an L suffix.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230724;
    public static final int META = 2131230726;
    public static final int SHIFT = 2131230727;
    public static final int SYM = 2131230728;
    /**
     * Lowercase names begin here; action0 sorts before action_bar because the character 0 precedes
     * the underscore, and its value jumps from 2131230728 to 2131230764 while keeping ascending
     * order.
     */
    public static final int action0 = 2131230764;
    public static final int action_bar = 2131230765;
    public static final int action_bar_activity_content = 2131230766;
    public static final int action_bar_container = 2131230767;
    public static final int action_bar_root = 2131230768;
    public static final int action_bar_spinner = 2131230769;
    public static final int action_bar_subtitle = 2131230770;
    public static final int action_bar_title = 2131230771;
    public static final int action_container = 2131230773;
    public static final int action_context_bar = 2131230774;
    public static final int action_divider = 2131230775;
    public static final int action_image = 2131230776;
    public static final int action_menu_divider = 2131230777;
    public static final int action_menu_presenter = 2131230778;
    public static final int action_mode_bar = 2131230779;
    public static final int action_mode_bar_stub = 2131230780;
    public static final int action_mode_close_button = 2131230781;
    public static final int action_text = 2131230782;
    public static final int actions = 2131230783;
    public static final int activity_chooser_view_content = 2131230784;
    /**
     * Values need not be consecutive: add is 2131230787 right after activity_chooser_view_content
     * at 2131230784, so a new field placed by name needs a value between its neighbours to keep
     * the ascending rule.
     */
    public static final int add = 2131230787;
    public static final int alertTitle = 2131230790;
    public static final int all = 2131230791;
    public static final int always = 2131230792;
    public static final int async = 2131230797;
    public static final int auto = 2131230798;
    public static final int beginning = 2131230806;
    public static final int blocking = 2131230810;
    public static final int bottom = 2131230814;
    public static final int buttonPanel = 2131230845;
    public static final int cancel_action = 2131230856;
    public static final int center = 2131230906;
    public static final int center_horizontal = 2131230909;
    public static final int center_vertical = 2131230910;
    public static final int checkbox = 2131230913;
    public static final int chronometer = 2131230915;
    public static final int clip_horizontal = 2131230923;
    public static final int clip_vertical = 2131230924;
    public static final int collapseActionView = 2131230926;
    public static final int container = 2131230939;
    public static final int contentPanel = 2131230941;
    public static final int coordinator = 2131230947;
    public static final int custom = 2131230956;
    public static final int customPanel = 2131230957;
    /**
     * From decor_content_parent at 2131230960 through design_navigation_view at 2131230966 the
     * values run one apart with no gap, so no new name fits inside this stretch without
     * renumbering.
     */
    public static final int decor_content_parent = 2131230960;
    public static final int default_activity_button = 2131230961;
    public static final int design_bottom_sheet = 2131230962;
    public static final int design_menu_item_action_area = 2131230963;
    public static final int design_menu_item_action_area_stub = 2131230964;
    public static final int design_menu_item_text = 2131230965;
    public static final int design_navigation_view = 2131230966;
    public static final int disableHome = 2131230984;
    public static final int edit_query = 2131230987;
    public static final int end = 2131230989;
    public static final int end_padder = 2131230990;
    public static final int enterAlways = 2131230991;
    public static final int enterAlwaysCollapsed = 2131230992;
    public static final int exitUntilCollapsed = 2131230997;
    public static final int expand_activities_button = 2131230998;
    public static final int expanded_menu = 2131230999;
    public static final int fill = 2131231000;
    public static final int fill_horizontal = 2131231001;
    /**
     * No field uses 2131231002, which sits between fill_horizontal at 2131231001 and this value.
     */
    public static final int fill_vertical = 2131231003;
    public static final int fixed = 2131231007;
    public static final int forever = 2131231023;
    public static final int ghost_view = 2131231025;
    public static final int home = 2131231044;
    public static final int homeAsUp = 2131231045;
    public static final int icon = 2131231047;
    public static final int icon_group = 2131231048;
    public static final int ifRoom = 2131231055;
    public static final int image = 2131231056;
    public static final int info = 2131231150;
    public static final int italic = 2131231155;
    public static final int item_touch_helper_previous_elevation = 2131231172;
    public static final int largeLabel = 2131231187;
    public static final int left = 2131231191;
    public static final int line1 = 2131231195;
    public static final int line3 = 2131231196;
    public static final int listMode = 2131231198;
    public static final int list_item = 2131231199;
    public static final int masked = 2131231261;
    public static final int media_actions = 2131231263;
    public static final int message = 2131231267;
    public static final int middle = 2131231272;
    public static final int mini = 2131231274;
    public static final int multiply = 2131231280;
    public static final int navigation_header_container = 2131231292;
    public static final int never = 2131231293;
    public static final int none = 2131231295;
    public static final int normal = 2131231296;
    public static final int notification_background = 2131231297;
    public static final int notification_main_column = 2131231298;
    public static final int notification_main_column_container = 2131231299;
    public static final int parallax = 2131231308;
    public static final int parentPanel = 2131231310;
    public static final int parent_matrix = 2131231311;
    public static final int pin = 2131231341;
    public static final int progress_circular = 2131231353;
    public static final int progress_horizontal = 2131231354;
    public static final int radio = 2131231356;
    public static final int right = 2131231382;
    public static final int right_icon = 2131231383;
    public static final int right_side = 2131231384;
    public static final int save_non_transition_alpha = 2131231409;
    public static final int screen = 2131231413;
    public static final int scroll = 2131231414;
    public static final int scrollIndicatorDown = 2131231415;
    public static final int scrollIndicatorUp = 2131231416;
    /**
     * scrollView precedes scrollable because uppercase V sorts before lowercase a, matching the
     * uppercase-first order of the first six names.
     */
    public static final int scrollView = 2131231417;
    public static final int scrollable = 2131231418;
    /**
     * The search_ fields take the consecutive run 2131231419 to 2131231428, one apart, in name
     * order.
     */
    public static final int search_badge = 2131231419;
    public static final int search_bar = 2131231420;
    public static final int search_button = 2131231421;
    public static final int search_close_btn = 2131231422;
    public static final int search_edit_frame = 2131231423;
    public static final int search_go_btn = 2131231424;
    public static final int search_mag_icon = 2131231425;
    public static final int search_plate = 2131231426;
    public static final int search_src_text = 2131231427;
    public static final int search_voice_btn = 2131231428;
    public static final int select_dialog_listview = 2131231431;
    public static final int shortcut = 2131231439;
    public static final int showCustom = 2131231441;
    public static final int showHome = 2131231442;
    public static final int showTitle = 2131231443;
    public static final int smallLabel = 2131231446;
    public static final int snackbar_action = 2131231447;
    public static final int snackbar_text = 2131231448;
    public static final int snap = 2131231449;
    public static final int spacer = 2131231452;
    public static final int split_action_bar = 2131231453;
    public static final int src_atop = 2131231456;
    public static final int src_in = 2131231457;
    public static final int src_over = 2131231458;
    public static final int start = 2131231460;
    public static final int status_bar_latest_event_content = 2131231465;
    /**
     * Declared without an initializer, so the language requires exactly one assignment, made in
     * the static block; being non-constant, it is read at run time, which initializes ViewIds
     * before StatusBarUtils copies it into fakeStatusBarViewId. Its value 2131231466 sits between
     * its neighbours 2131231465 and 2131231467, keeping ascending order.
     */
    public static final int statusbarutil_fake_status_bar_view;
    public static final int statusbarutil_translucent_view = 2131231467;
    public static final int submenuarrow = 2131231470;
    public static final int submit_area = 2131231471;
    public static final int tabMode = 2131231480;
    public static final int tag_transition_group = 2131231486;
    public static final int text = 2131231490;
    public static final int text2 = 2131231491;
    public static final int textSpacerNoButtons = 2131231492;
    public static final int textSpacerNoTitle = 2131231493;
    public static final int text_input_password_toggle = 2131231497;
    public static final int textinput_counter = 2131231501;
    public static final int textinput_error = 2131231502;
    public static final int time = 2131231505;
    public static final int title = 2131231507;
    public static final int titleDividerNoCustom = 2131231508;
    public static final int title_template = 2131231511;
    public static final int top = 2131231514;
    public static final int topPanel = 2131231516;
    public static final int touch_outside = 2131231519;
    /**
     * The transition_ fields run consecutively from 2131231520 to 2131231524.
     */
    public static final int transition_current_scene = 2131231520;
    public static final int transition_layout_save = 2131231521;
    public static final int transition_position = 2131231522;
    public static final int transition_scene_layoutid_cache = 2131231523;
    public static final int transition_transform = 2131231524;
    /**
     * uniform at 2131231777 jumps by 253 from transition_transform; the values keep ordering, not
     * even spacing.
     */
    public static final int uniform = 2131231777;
    public static final int up = 2131231780;
    public static final int useLogo = 2131231781;
    public static final int view_offset_helper = 2131231801;
    public static final int visible = 2131231808;
    public static final int withText = 2131231816;
    /**
     * The last name in order holds the largest value, 2131231819.
     */
    public static final int wrap_content = 2131231819;

    static {
        // Runs once when ViewIds is initialized; changing this value reaches readers without
        // recompiling them, unlike the inline constants above, whose values are copied into each
        // class at compile time and need that class rebuilt to change.
        statusbarutil_fake_status_bar_view = 2131231466;
    }
}
