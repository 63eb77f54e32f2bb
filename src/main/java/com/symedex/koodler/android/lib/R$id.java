package com.symedex.koodler.android.lib;

/**
 * These are view and menu-item IDs with type byte 0x0C. They run from adjust_height 2131492864 =
 * 0x7F0C0000, entry 0, to action_settings 2131492928 = 0x7F0C0040, entry 64. findViewById returns
 * null when the inflated layout holds no view with the given ID.
 */
public final class R$id {
    /**
     * Fields are ordered alphabetically, not by value. Entries 3, 5 and 6 have no field here, so
     * never walk the range by adding one.
     */
    public static final int LinearLayout1 = 2131492917;
    public static final int action_settings = 2131492928;
    public static final int adjust_height = 2131492864;
    public static final int adjust_width = 2131492865;
    public static final int automatic = 2131492883;
    public static final int bottom = 2131492877;
    public static final int box_count = 2131492874;
    public static final int button = 2131492875;
    public static final int cancel = 2131492890;
    public static final int center = 2131492880;
    public static final int com_facebook_body_frame = 2131492895;
    public static final int com_facebook_button_xout = 2131492897;
    public static final int com_facebook_fragment_container = 2131492893;
    public static final int com_facebook_login_activity_progress_bar = 2131492894;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131492899;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131492898;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131492896;
    public static final int display_always = 2131492884;
    public static final int facebook_dialog_panel = 2131492900;
    public static final int facebook_koodler_page_name = 2131492912;
    public static final int facebook_koodler_page_pic = 2131492911;
    public static final int facebook_login_button = 2131492904;
    public static final int facebook_login_fragment = 2131492901;
    public static final int facebook_post_fragment = 2131492902;
    public static final int facebook_post_me_button = 2131492909;
    public static final int facebook_post_message = 2131492906;
    public static final int facebook_post_page_button = 2131492913;
    public static final int facebook_post_thumbnail = 2131492905;
    public static final int facebook_posting_me = 2131492910;
    public static final int facebook_posting_page = 2131492914;
    public static final int facebook_profile_pic = 2131492903;
    public static final int facebook_user_name = 2131492908;
    public static final int facebook_user_pic = 2131492907;
    public static final int facebook_visit_page_button = 2131492915;
    public static final int inline = 2131492878;
    public static final int inquery_message = 2131492918;
    public static final int inquery_negative_button = 2131492919;
    public static final int inquery_positive_button = 2131492920;
    public static final int intent_chooser_view = 2131492921;
    public static final int large = 2131492886;
    public static final int later = 2131492891;
    public static final int layout_root = 2131492892;
    public static final int left = 2131492881;
    public static final int like_dialog_layout = 2131492922;
    public static final int likeview = 2131492923;
    public static final int message_view = 2131492888;
    public static final int messenger_send_button = 2131492924;
    public static final int never_display = 2131492885;
    public static final int none = 2131492866;
    public static final int normal = 2131492868;
    public static final int open_graph = 2131492871;
    public static final int page = 2131492872;
    public static final int plus1 = 2131492926;
    public static final int plus1_dialog_layout = 2131492925;
    public static final int rate = 2131492889;
    public static final int right = 2131492882;
    public static final int scroll_textview = 2131492927;
    public static final int small = 2131492887;
    public static final int standard = 2131492876;
    public static final int top = 2131492879;
    public static final int unknown = 2131492873;
    public static final int youtube_view = 2131492916;
}
