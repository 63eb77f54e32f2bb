package com.symedex.koodler.android.lib;

/**
 * Drawable IDs share type byte 0x02. For example, alert 2130837504 = 0x7F020000 is entry 0, and
 * info 2130837565 = 0x7F02003D is entry 61. The values are not contiguous: 2130837555 is followed
 * by 2130837557, and 2130837574 by 2130837577, so stepping through a range of IDs hits values that
 * match no field.
 */
public final class R$drawable {
    /**
     * alert and info are assigned in the static block, so unlike the other fields they are not
     * constants. Callers read them at run time and cannot use them as switch case labels.
     */
    public static final int alert;
    /**
     * Fields with an initializer are constant expressions, copied into every class that uses them
     * when that class is built. A changed value reaches a caller only after the caller is rebuilt.
     */
    public static final int appirator_cancel_button = 2130837505;
    public static final int appirator_dialog_background = 2130837506;
    public static final int appirator_later_button = 2130837507;
    public static final int appirator_message_background = 2130837508;
    public static final int appirator_rate_button = 2130837509;
    public static final int busy_anim = 2130837510;
    public static final int busy_indicator = 2130837511;
    public static final int com_facebook_button_background = 2130837512;
    public static final int com_facebook_button_icon = 2130837513;
    public static final int com_facebook_button_like_background = 2130837514;
    public static final int com_facebook_button_like_icon_selected = 2130837515;
    public static final int com_facebook_button_login_silver_background = 2130837516;
    public static final int com_facebook_button_send_background = 2130837517;
    public static final int com_facebook_button_send_icon = 2130837518;
    public static final int com_facebook_close = 2130837519;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837520;
    public static final int com_facebook_profile_picture_blank_square = 2130837521;
    public static final int com_facebook_tooltip_black_background = 2130837522;
    public static final int com_facebook_tooltip_black_bottomnub = 2130837523;
    public static final int com_facebook_tooltip_black_topnub = 2130837524;
    public static final int com_facebook_tooltip_black_xout = 2130837525;
    public static final int com_facebook_tooltip_blue_background = 2130837526;
    public static final int com_facebook_tooltip_blue_bottomnub = 2130837527;
    public static final int com_facebook_tooltip_blue_topnub = 2130837528;
    public static final int com_facebook_tooltip_blue_xout = 2130837529;
    public static final int common_full_open_on_phone = 2130837530;
    public static final int common_ic_googleplayservices = 2130837531;
    public static final int common_signin_btn_icon_dark = 2130837532;
    public static final int common_signin_btn_icon_disabled_dark = 2130837533;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837534;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837535;
    public static final int common_signin_btn_icon_disabled_light = 2130837536;
    public static final int common_signin_btn_icon_focus_dark = 2130837537;
    public static final int common_signin_btn_icon_focus_light = 2130837538;
    public static final int common_signin_btn_icon_light = 2130837539;
    public static final int common_signin_btn_icon_normal_dark = 2130837540;
    public static final int common_signin_btn_icon_normal_light = 2130837541;
    public static final int common_signin_btn_icon_pressed_dark = 2130837542;
    public static final int common_signin_btn_icon_pressed_light = 2130837543;
    public static final int common_signin_btn_text_dark = 2130837544;
    public static final int common_signin_btn_text_disabled_dark = 2130837545;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837546;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837547;
    public static final int common_signin_btn_text_disabled_light = 2130837548;
    public static final int common_signin_btn_text_focus_dark = 2130837549;
    public static final int common_signin_btn_text_focus_light = 2130837550;
    public static final int common_signin_btn_text_light = 2130837551;
    public static final int common_signin_btn_text_normal_dark = 2130837552;
    public static final int common_signin_btn_text_normal_light = 2130837553;
    public static final int common_signin_btn_text_pressed_dark = 2130837554;
    public static final int common_signin_btn_text_pressed_light = 2130837555;
    public static final int feature_lock_dialog = 2130837557;
    public static final int feature_lock_dialog_button = 2130837558;
    public static final int feature_lock_dialog_cancel_button = 2130837559;
    public static final int ic_plusone_medium_off_client = 2130837561;
    public static final int ic_plusone_small_off_client = 2130837562;
    public static final int ic_plusone_standard_off_client = 2130837563;
    public static final int ic_plusone_tall_off_client = 2130837564;
    public static final int info;
    public static final int messenger_bubble_large_blue = 2130837566;
    public static final int messenger_bubble_large_white = 2130837567;
    public static final int messenger_bubble_small_blue = 2130837568;
    public static final int messenger_bubble_small_white = 2130837569;
    public static final int messenger_button_blue_bg_round = 2130837570;
    public static final int messenger_button_blue_bg_selector = 2130837571;
    public static final int messenger_button_send_round_shadow = 2130837572;
    public static final int messenger_button_white_bg_round = 2130837573;
    public static final int messenger_button_white_bg_selector = 2130837574;
    /**
     * This is 2130837577 = 0x7F020049, entry 73, the highest drawable ID in this class.
     */
    public static final int rect_text_edit = 2130837577;

    static {
        alert = 2130837504;
        info = 2130837565;
    }
}
