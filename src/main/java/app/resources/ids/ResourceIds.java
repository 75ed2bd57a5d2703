/*
 * Declares a fixed table of named int constants with no methods and no instance state; callers
 * read each value by name. Names are listed in ASCII order, with uppercase names before lowercase
 * ones, and the values rise strictly down the list, so each entry holds a larger number than the
 * one above it. Every entry but one is a constant written in its declaration; the exception gets
 * its value from the static initializer at the end of the class.
 */
package app.resources.ids;

/**
 * Final, and every member is static, so nothing here depends on an instance.
 */
public final class ResourceIds {
    /**
     * Because these fields are static finals initialized by literals, Java copies their values
     * into every class that reads them when that class is compiled; changing a number here leaves
     * already compiled readers holding the old value until they are rebuilt.
     */
    public static final int ALT = 2131296256;
    /**
     * The values skip from 2131296256 to 2131296259, so 2131296257 and 2131296258 have no name
     * here; gaps like this recur further down, and a value cannot be worked out from its position
     * in the list.
     */
    public static final int CTRL = 2131296259;
    public static final int FUNCTION = 2131296260;
    public static final int META = 2131296261;
    public static final int SHIFT = 2131296262;
    public static final int SYM = 2131296263;
    /**
     * Lowercase names start here and follow the uppercase group because capitals sort first in
     * ASCII; the same order places an underscore after capitals and before lowercase letters,
     * which is why action_text comes before actions.
     */
    public static final int action_bar = 2131296299;
    public static final int action_bar_activity_content = 2131296300;
    public static final int action_bar_container = 2131296301;
    public static final int action_bar_root = 2131296302;
    public static final int action_bar_spinner = 2131296303;
    public static final int action_bar_subtitle = 2131296304;
    public static final int action_bar_title = 2131296305;
    public static final int action_container = 2131296306;
    public static final int action_context_bar = 2131296307;
    public static final int action_divider = 2131296308;
    public static final int action_image = 2131296314;
    public static final int action_menu_divider = 2131296315;
    public static final int action_menu_presenter = 2131296316;
    public static final int action_mode_bar = 2131296317;
    public static final int action_mode_bar_stub = 2131296318;
    public static final int action_mode_close_button = 2131296319;
    public static final int action_text = 2131296322;
    public static final int actions = 2131296325;
    public static final int activity_chooser_view_content = 2131296326;
    public static final int add = 2131296327;
    public static final int alertTitle = 2131296329;
    public static final int all = 2131296330;
    public static final int always = 2131296331;
    public static final int async = 2131296338;
    public static final int auto = 2131296339;
    public static final int beginning = 2131296342;
    public static final int blocking = 2131296343;
    public static final int bottom = 2131296344;
    public static final int buttonPanel = 2131296345;
    public static final int center = 2131296357;
    public static final int center_horizontal = 2131296358;
    public static final int center_vertical = 2131296359;
    public static final int checkbox = 2131296361;
    public static final int chronometer = 2131296368;
    public static final int clip_horizontal = 2131296370;
    public static final int clip_vertical = 2131296371;
    public static final int collapseActionView = 2131296372;
    public static final int container = 2131296376;
    public static final int contentPanel = 2131296378;
    public static final int coordinator = 2131296379;
    public static final int custom = 2131296380;
    public static final int customPanel = 2131296381;
    public static final int decor_content_parent = 2131296384;
    public static final int default_activity_button = 2131296385;
    public static final int design_bottom_sheet = 2131296388;
    public static final int design_menu_item_action_area = 2131296389;
    public static final int design_menu_item_action_area_stub = 2131296390;
    public static final int design_menu_item_text = 2131296391;
    public static final int design_navigation_view = 2131296392;
    public static final int disableHome = 2131296396;
    public static final int edit_query = 2131296398;
    public static final int end = 2131296400;
    public static final int enterAlways = 2131296401;
    public static final int enterAlwaysCollapsed = 2131296402;
    public static final int exitUntilCollapsed = 2131296403;
    public static final int expand_activities_button = 2131296404;
    public static final int expanded_menu = 2131296405;
    public static final int fill = 2131296411;
    public static final int fill_horizontal = 2131296412;
    public static final int fill_vertical = 2131296413;
    public static final int fixed = 2131296416;
    public static final int forever = 2131296421;
    public static final int ghost_view = 2131296424;
    public static final int home = 2131296431;
    public static final int homeAsUp = 2131296432;
    public static final int icon = 2131296435;
    public static final int icon_group = 2131296437;
    public static final int ifRoom = 2131296438;
    public static final int image = 2131296439;
    public static final int info = 2131296444;
    public static final int italic = 2131296446;
    public static final int item_touch_helper_previous_elevation = 2131296452;
    public static final int largeLabel = 2131296454;
    public static final int left = 2131296455;
    public static final int line1 = 2131296457;
    public static final int line3 = 2131296458;
    /**
     * listMode precedes list_item because M sorts before an underscore; placing a new name by this
     * byte order keeps names and values rising together.
     */
    public static final int listMode = 2131296460;
    public static final int list_item = 2131296461;
    public static final int masked = 2131296466;
    public static final int message = 2131296477;
    public static final int middle = 2131296478;
    public static final int mini = 2131296479;
    /**
     * The step from 2131296479 to 2131296506 is the widest in the table, yet the rising order
     * still holds.
     */
    public static final int multiply = 2131296506;
    public static final int navigation_header_container = 2131296513;
    public static final int never = 2131296514;
    public static final int none = 2131296517;
    public static final int normal = 2131296518;
    public static final int notification_background = 2131296519;
    public static final int notification_main_column = 2131296520;
    public static final int notification_main_column_container = 2131296521;
    public static final int parallax = 2131296527;
    public static final int parentPanel = 2131296529;
    public static final int parent_matrix = 2131296530;
    public static final int pin = 2131296534;
    public static final int progress_circular = 2131296536;
    public static final int progress_horizontal = 2131296537;
    public static final int radio = 2131296538;
    public static final int right = 2131296546;
    public static final int right_icon = 2131296547;
    public static final int right_side = 2131296548;
    public static final int save_non_transition_alpha = 2131296553;
    public static final int screen = 2131296556;
    public static final int scroll = 2131296557;
    public static final int scrollIndicatorDown = 2131296558;
    public static final int scrollIndicatorUp = 2131296559;
    public static final int scrollView = 2131296560;
    public static final int scrollable = 2131296561;
    public static final int search_badge = 2131296564;
    public static final int search_bar = 2131296565;
    public static final int search_button = 2131296566;
    public static final int search_close_btn = 2131296567;
    public static final int search_edit_frame = 2131296568;
    public static final int search_go_btn = 2131296569;
    public static final int search_mag_icon = 2131296571;
    public static final int search_plate = 2131296572;
    public static final int search_src_text = 2131296573;
    public static final int search_voice_btn = 2131296576;
    public static final int select_dialog_listview = 2131296579;
    public static final int shortcut = 2131296583;
    public static final int showCustom = 2131296584;
    public static final int showHome = 2131296585;
    public static final int showTitle = 2131296586;
    public static final int smallLabel = 2131296590;
    public static final int snackbar_action = 2131296591;
    public static final int snackbar_text = 2131296592;
    public static final int snap = 2131296593;
    public static final int spacer = 2131296598;
    public static final int split_action_bar = 2131296600;
    public static final int src_atop = 2131296603;
    public static final int src_in = 2131296604;
    public static final int src_over = 2131296605;
    public static final int start = 2131296607;
    /**
     * Declared without an initializer, this blank final is not a compile-time constant: readers
     * fetch its value from this class at run time rather than copying it, and it cannot serve as a
     * case label in a switch. The static block below must assign it exactly once.
     */
    public static final int statusbarutil_fake_status_bar_view;
    /**
     * Its value 2131296609 sits one above the 2131296608 given to the previous entry in the static
     * block, so the rising order runs through that entry too.
     */
    public static final int statusbarutil_translucent_view = 2131296609;
    public static final int submenuarrow = 2131296611;
    public static final int submit_area = 2131296612;
    public static final int tabMode = 2131296619;
    public static final int tag_transition_group = 2131296626;
    public static final int text = 2131296631;
    public static final int text2 = 2131296632;
    public static final int textSpacerNoButtons = 2131296634;
    public static final int textSpacerNoTitle = 2131296635;
    public static final int textinput_counter = 2131296639;
    public static final int textinput_error = 2131296640;
    public static final int time = 2131296645;
    public static final int title = 2131296646;
    public static final int titleDividerNoCustom = 2131296647;
    public static final int title_template = 2131296648;
    public static final int top = 2131296649;
    public static final int topPanel = 2131296650;
    public static final int touch_outside = 2131296652;
    public static final int transition_current_scene = 2131296653;
    public static final int transition_layout_save = 2131296654;
    public static final int transition_position = 2131296655;
    public static final int transition_scene_layoutid_cache = 2131296656;
    public static final int transition_transform = 2131296657;
    public static final int uniform = 2131296660;
    public static final int up = 2131296662;
    public static final int useLogo = 2131296663;
    public static final int view_offset_helper = 2131296664;
    public static final int visible = 2131296666;
    public static final int withText = 2131296669;
    /**
     * Last and largest value, 2131296672; every value fits inside int, whose maximum is
     * 2147483647, and a literal beyond that would not compile.
     */
    public static final int wrap_content = 2131296672;

    static {
        // Runs once when the class is initialized, which a read of this field triggers; reads of
        // the other entries do not, because their values are already copied into the reading
        // class.
        statusbarutil_fake_status_bar_view = 2131296608;
    }
}
