package com.symedex.koodler.android.lib;

/**
 * These are IDs of dimension values. Get the size itself from Resources.getDimension or
 * getDimensionPixelSize, which scale it for the device density. The type byte is 0x06:
 * facebook_dialog_min_height 2131099648 = 0x7F060000, entry 0.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2131099651;
    public static final int activity_vertical_margin = 2131099652;
    public static final int com_facebook_likeboxcountview_border_radius = 2131099653;
    public static final int com_facebook_likeboxcountview_border_width = 2131099654;
    public static final int com_facebook_likeboxcountview_caret_height = 2131099655;
    public static final int com_facebook_likeboxcountview_caret_width = 2131099656;
    public static final int com_facebook_likeboxcountview_text_padding = 2131099657;
    public static final int com_facebook_likeboxcountview_text_size = 2131099658;
    public static final int com_facebook_likeview_edge_padding = 2131099659;
    public static final int com_facebook_likeview_internal_padding = 2131099660;
    public static final int com_facebook_likeview_text_size = 2131099661;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131099662;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131099663;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131099664;
    public static final int com_facebook_share_button_compound_drawable_padding = 2131099665;
    public static final int com_facebook_share_button_padding_bottom = 2131099666;
    public static final int com_facebook_share_button_padding_left = 2131099667;
    public static final int com_facebook_share_button_padding_right = 2131099668;
    public static final int com_facebook_share_button_padding_top = 2131099669;
    public static final int com_facebook_share_button_text_size = 2131099670;
    public static final int com_facebook_tooltip_horizontal_padding = 2131099671;
    /**
     * The three facebook_dialog_* entries take indices 0 to 2 even though they are declared last,
     * so look them up by name, not by position.
     */
    public static final int facebook_dialog_min_height = 2131099648;
    public static final int facebook_dialog_min_width = 2131099649;
    public static final int facebook_dialog_thumbnail_max_size = 2131099650;
}
