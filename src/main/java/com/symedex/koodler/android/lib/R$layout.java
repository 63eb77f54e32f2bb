package com.symedex.koodler.android.lib;

/**
 * Layout IDs use type byte 0x03: appirater_dialog 2130903040 = 0x7F030000. Entry 12 (2130903052)
 * has no field here.
 */
public final class R$layout {
    public static final int appirater_dialog = 2130903040;
    public static final int busy_indicator = 2130903041;
    public static final int com_facebook_activity_layout = 2130903042;
    public static final int com_facebook_login_fragment = 2130903043;
    public static final int com_facebook_tooltip_bubble = 2130903044;
    /**
     * The six layouts set in the static block are not constants, so they cannot be used as switch
     * case labels.
     */
    public static final int facebook_dialog;
    public static final int facebook_login;
    public static final int facebook_post;
    public static final int help_videoview;
    public static final int inquery_dialog;
    public static final int intent_chooser = 2130903050;
    public static final int like_dialog = 2130903051;
    public static final int messenger_button_send_blue_large = 2130903053;
    public static final int messenger_button_send_blue_round = 2130903054;
    public static final int messenger_button_send_blue_small = 2130903055;
    public static final int messenger_button_send_white_large = 2130903056;
    public static final int messenger_button_send_white_round = 2130903057;
    public static final int messenger_button_send_white_small = 2130903058;
    public static final int plus1_dialog = 2130903059;
    public static final int scrollable_textview;

    static {
        facebook_dialog = 2130903045;
        facebook_login = 2130903046;
        facebook_post = 2130903047;
        help_videoview = 2130903048;
        inquery_dialog = 2130903049;
        scrollable_textview = 2130903060;
    }
}
