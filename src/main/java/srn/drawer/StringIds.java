/*
 * Lists string resource identifiers as int constants, each value distinct, with names sorted in
 * ASCII order and values ascending in the same order.
 */
package srn.drawer;

/**
 * Resource identifiers
 */
public final class StringIds {

    /**
     * Being static final ints with constant initializers, these can serve as case labels in a
     * switch over a resource identifier.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    /**
     * abc_activitychooserview_choose_application follows abc_activity_chooser_view_see_all because
     * the underscore sorts before 'c'.
     */
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    /**
     * The twelve abc_font_family_ names take consecutive values, 2131820553 through 2131820564.
     */
    public static final int abc_font_family_body_1_material = 2131820553;
    public static final int abc_font_family_body_2_material = 2131820554;
    public static final int abc_font_family_button_material = 2131820555;
    public static final int abc_font_family_caption_material = 2131820556;
    public static final int abc_font_family_display_1_material = 2131820557;
    public static final int abc_font_family_display_2_material = 2131820558;
    public static final int abc_font_family_display_3_material = 2131820559;
    public static final int abc_font_family_display_4_material = 2131820560;
    public static final int abc_font_family_headline_material = 2131820561;
    public static final int abc_font_family_menu_material = 2131820562;
    public static final int abc_font_family_subhead_material = 2131820563;
    public static final int abc_font_family_title_material = 2131820564;
    /**
     * A new name has to go where both the alphabetical order and the ascending values still hold.
     */
    public static final int abc_search_hint = 2131820575;
    public static final int abc_searchview_description_clear = 2131820576;
    public static final int abc_searchview_description_query = 2131820577;
    public static final int abc_searchview_description_search = 2131820578;
    public static final int abc_searchview_description_submit = 2131820579;
    public static final int abc_searchview_description_voice = 2131820580;
    public static final int abc_shareactionprovider_share_with = 2131820581;
    /**
     * abc_shareactionprovider_share_with precedes this longer name that it prefixes, so its value
     * is one lower.
     */
    public static final int abc_shareactionprovider_share_with_application = 2131820582;
    public static final int abc_toolbar_collapse_description = 2131820583;
    public static final int search_menu_title = 2131820673;
    /**
     * srn_drawer_close sorts before srn_drawer_open and so holds the smaller value, 2131820675
     * against 2131820676.
     */
    public static final int srn_drawer_close = 2131820675;
    public static final int srn_drawer_open = 2131820676;
    public static final int srn_ex_bad_content_view = 2131820677;
    public static final int srn_ex_no_menu_view = 2131820678;
    /**
     * status_bar_notification_info_overflow ends the list with the largest value, 2131820679,
     * because 't' sorts after 'r'.
     */
    public static final int status_bar_notification_info_overflow = 2131820679;
}
