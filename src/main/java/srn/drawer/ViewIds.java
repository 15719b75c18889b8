/*
 * Lists view identifiers as int constants for lookups such as findViewById, each value distinct.
 * Names sort in ASCII order, which puts the uppercase names first, and values ascend down the list
 * in the same order. A new entry therefore has to go where both orders still hold.
 */
package srn.drawer;

/**
 * Resource identifiers
 */
public final class ViewIds {

    /**
     * ALT through SYM sort ahead of every lowercase name because uppercase letters precede
     * lowercase ones in ASCII; their values run 2131361792 to 2131361797.
     */
    public static final int ALT = 2131361792;
    public static final int CTRL = 2131361793;
    public static final int FUNCTION = 2131361794;
    public static final int META = 2131361795;
    public static final int SHIFT = 2131361796;
    public static final int SYM = 2131361797;
    /**
     * action0 precedes action_bar because the digit '0' sorts before the underscore; from here
     * through activity_chooser_view_content the twenty values run one apart, 2131361798 to
     * 2131361817.
     */
    public static final int action0 = 2131361798;
    public static final int action_bar = 2131361799;
    public static final int action_bar_activity_content = 2131361800;
    public static final int action_bar_container = 2131361801;
    public static final int action_bar_root = 2131361802;
    public static final int action_bar_spinner = 2131361803;
    public static final int action_bar_subtitle = 2131361804;
    public static final int action_bar_title = 2131361805;
    public static final int action_container = 2131361806;
    public static final int action_context_bar = 2131361807;
    public static final int action_divider = 2131361808;
    public static final int action_image = 2131361809;
    public static final int action_menu_divider = 2131361810;
    public static final int action_menu_presenter = 2131361811;
    public static final int action_mode_bar = 2131361812;
    public static final int action_mode_bar_stub = 2131361813;
    public static final int action_mode_close_button = 2131361814;
    public static final int action_text = 2131361815;
    /**
     * actions follows action_text because the underscore sorts before the letter 's'.
     */
    public static final int actions = 2131361816;
    public static final int activity_chooser_view_content = 2131361817;
    public static final int add = 2131361819;
    public static final int alertTitle = 2131361823;
    public static final int always = 2131361825;
    public static final int async = 2131361826;
    public static final int beginning = 2131361835;
    public static final int blocking = 2131361837;
    public static final int bottom = 2131361838;
    public static final int buttonPanel = 2131361849;
    public static final int cancel_action = 2131361850;
    public static final int checkbox = 2131361858;
    public static final int chronometer = 2131361859;
    public static final int collapseActionView = 2131361863;
    public static final int contentPanel = 2131361877;
    public static final int custom = 2131361881;
    public static final int customPanel = 2131361882;
    public static final int decor_content_parent = 2131361884;
    public static final int default_activity_button = 2131361885;
    public static final int disableHome = 2131361893;
    public static final int edit_query = 2131361897;
    public static final int end = 2131361900;
    public static final int end_padder = 2131361901;
    /**
     * expand_activities_button precedes expanded_menu because the underscore sorts before 'e'.
     */
    public static final int expand_activities_button = 2131361925;
    public static final int expanded_menu = 2131361926;
    public static final int forever = 2131361935;
    /**
     * home precedes homeAsUp because a name sorts before any longer name it prefixes.
     */
    public static final int home = 2131361943;
    public static final int homeAsUp = 2131361944;
    public static final int icon = 2131361945;
    public static final int icon_group = 2131361946;
    public static final int ifRoom = 2131361948;
    public static final int image = 2131361949;
    public static final int info = 2131361951;
    public static final int italic = 2131361954;
    /**
     * Values still ascend across the jump from 2131361954 for italic to 2131362163 here, a step of
     * 209.
     */
    public static final int line1 = 2131362163;
    public static final int line3 = 2131362164;
    /**
     * listMode precedes list_item because uppercase 'M' sorts before the underscore.
     */
    public static final int listMode = 2131362166;
    public static final int list_item = 2131362167;
    public static final int media_actions = 2131362174;
    public static final int message = 2131362175;
    public static final int middle = 2131362177;
    public static final int multiply = 2131362181;
    public static final int never = 2131362184;
    public static final int none = 2131362186;
    public static final int normal = 2131362187;
    public static final int notification_background = 2131362188;
    public static final int notification_main_column = 2131362189;
    public static final int notification_main_column_container = 2131362190;
    public static final int parentPanel = 2131362202;
    public static final int progress_circular = 2131362208;
    public static final int progress_horizontal = 2131362209;
    public static final int radio = 2131362210;
    public static final int right_icon = 2131362224;
    public static final int right_side = 2131362225;
    public static final int screen = 2131362231;
    public static final int scrollIndicatorDown = 2131362233;
    public static final int scrollIndicatorUp = 2131362234;
    public static final int scrollView = 2131362235;
    /**
     * The ten search_ names hold consecutive values, 2131362237 through 2131362246.
     */
    public static final int search_badge = 2131362237;
    public static final int search_bar = 2131362238;
    public static final int search_button = 2131362239;
    public static final int search_close_btn = 2131362240;
    public static final int search_edit_frame = 2131362241;
    public static final int search_go_btn = 2131362242;
    public static final int search_mag_icon = 2131362243;
    public static final int search_plate = 2131362244;
    public static final int search_src_text = 2131362245;
    public static final int search_voice_btn = 2131362246;
    public static final int select_dialog_listview = 2131362247;
    public static final int shortcut = 2131362249;
    public static final int showCustom = 2131362250;
    public static final int showHome = 2131362251;
    public static final int showTitle = 2131362252;
    public static final int spacer = 2131362259;
    public static final int split_action_bar = 2131362260;
    /**
     * src_atop, src_in and src_over take consecutive values 2131362263 to 2131362265, ahead of
     * srn_root_layout at 2131362266 because 'c' sorts before 'n'.
     */
    public static final int src_atop = 2131362263;
    public static final int src_in = 2131362264;
    public static final int src_over = 2131362265;
    public static final int srn_root_layout = 2131362266;
    public static final int status_bar_latest_event_content = 2131362270;
    public static final int submenuarrow = 2131362272;
    public static final int submit_area = 2131362273;
    public static final int tabMode = 2131362277;
    public static final int text = 2131362281;
    /**
     * text2 precedes textSpacerNoButtons because the digit '2' sorts before uppercase 'S'.
     */
    public static final int text2 = 2131362282;
    public static final int textSpacerNoButtons = 2131362283;
    public static final int textSpacerNoTitle = 2131362284;
    public static final int time = 2131362291;
    public static final int title = 2131362292;
    public static final int titleDividerNoCustom = 2131362293;
    /**
     * title_template follows titleDividerNoCustom because uppercase 'D' sorts before the
     * underscore.
     */
    public static final int title_template = 2131362294;
    public static final int top = 2131362297;
    public static final int topPanel = 2131362298;
    public static final int uniform = 2131362315;
    public static final int up = 2131362318;
    public static final int useLogo = 2131362319;
    public static final int withText = 2131362330;
    /**
     * Being static final ints with constant initializers, every entry can serve as a case label in
     * a switch on a view's identifier; wrap_content ends the list with the largest value,
     * 2131362332.
     */
    public static final int wrap_content = 2131362332;
}
