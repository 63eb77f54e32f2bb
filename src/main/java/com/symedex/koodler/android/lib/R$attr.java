package com.symedex.koodler.android.lib;

/**
 * Attribute IDs use the form 0xPPTTEEEE. For example, imageAspectRatioAdjust 2130771971 is
 * 0x7F010003: package 0x7F, type 0x01, entry 3. Every field here has type byte 0x01.
 */
public final class R$attr {
    public static final int circleCrop = 2130771973;
    public static final int com_facebook_auxiliary_view_position = 2130771995;
    public static final int com_facebook_confirm_logout = 2130771997;
    public static final int com_facebook_foreground_color = 2130771991;
    public static final int com_facebook_horizontal_alignment = 2130771996;
    public static final int com_facebook_is_cropped = 2130772002;
    public static final int com_facebook_login_text = 2130771998;
    public static final int com_facebook_logout_text = 2130771999;
    public static final int com_facebook_object_id = 2130771992;
    public static final int com_facebook_object_type = 2130771993;
    public static final int com_facebook_preset_size = 2130772001;
    public static final int com_facebook_style = 2130771994;
    public static final int com_facebook_tooltip_mode = 2130772000;
    public static final int imageAspectRatio = 2130771972;
    public static final int imageAspectRatioAdjust = 2130771971;
}
