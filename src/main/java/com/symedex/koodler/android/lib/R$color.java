package com.symedex.koodler.android.lib;

/**
 * Each field is a resource ID, not an ARGB color, so resolve it with Resources or
 * ContextCompat.getColor before drawing. Using the raw int as a color would paint ARGB 0x7F09xxxx,
 * a half-transparent near-black.
 */
public final class R$color {
    /**
     * All IDs here fall between 0x7F090000 and 0x7F090028. This one is 2131296256 = 0x7F090000,
     * entry 0.
     */
    public static final int appirator_button_text_color = 2131296256;
    public static final int appirator_dialog_background_color = 2131296257;
    public static final int appirator_dialog_border_color = 2131296258;
    public static final int appirator_highlight_button_end_color = 2131296259;
    public static final int appirator_highlight_button_start_color = 2131296260;
    public static final int appirator_lowlight_button_end_color = 2131296261;
    public static final int appirator_lowlight_button_start_color = 2131296262;
    public static final int appirator_message_background_color = 2131296263;
    public static final int appirator_message_text_color = 2131296264;
    public static final int com_facebook_blue = 2131296265;
    public static final int com_facebook_button_background_color = 2131296266;
    public static final int com_facebook_button_background_color_disabled = 2131296267;
    public static final int com_facebook_button_background_color_pressed = 2131296268;
    public static final int com_facebook_button_like_background_color_selected = 2131296269;
    public static final int com_facebook_button_login_silver_background_color = 2131296270;
    public static final int com_facebook_button_login_silver_background_color_pressed = 2131296271;
    public static final int com_facebook_button_send_background_color = 2131296272;
    public static final int com_facebook_button_send_background_color_pressed = 2131296273;
    public static final int com_facebook_likeboxcountview_border_color = 2131296274;
    public static final int com_facebook_likeboxcountview_text_color = 2131296275;
    public static final int com_facebook_likeview_text_color = 2131296276;
    public static final int com_facebook_share_button_text_color = 2131296277;
    public static final int common_action_bar_splitter = 2131296278;
    public static final int common_signin_btn_dark_text_default = 2131296279;
    public static final int common_signin_btn_dark_text_disabled = 2131296280;
    public static final int common_signin_btn_dark_text_focused = 2131296281;
    public static final int common_signin_btn_dark_text_pressed = 2131296282;
    public static final int common_signin_btn_default_background = 2131296283;
    public static final int common_signin_btn_light_text_default = 2131296284;
    public static final int common_signin_btn_light_text_disabled = 2131296285;
    public static final int common_signin_btn_light_text_focused = 2131296286;
    public static final int common_signin_btn_light_text_pressed = 2131296287;
    /**
     * Entry order does not follow field order. These two are 0x7F090027 and 0x7F090028, which come
     * after the feature_lock_dialog entries, so never derive an ID by offset from a neighbouring
     * field.
     */
    public static final int common_signin_btn_text_dark = 2131296295;
    public static final int common_signin_btn_text_light = 2131296296;
    public static final int feature_lock_dialog_button_end_color = 2131296288;
    public static final int feature_lock_dialog_button_start_color = 2131296289;
    public static final int feature_lock_dialog_button_text_color = 2131296290;
    public static final int feature_lock_dialog_cancel_button_end_color = 2131296291;
    public static final int feature_lock_dialog_cancel_button_start_color = 2131296292;
    public static final int feature_lock_dialog_end_color = 2131296293;
    public static final int feature_lock_dialog_start_color = 2131296294;
}
