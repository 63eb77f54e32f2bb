package com.symedex.koodler.android.lib;

/**
 * These are IDs only. Read the actual counts and the version number with Resources.getInteger.
 */
public final class R$integer {
    public static final int appirator_days_before_reminding = 2131361792;
    public static final int appirator_days_until_prompt = 2131361793;
    public static final int appirator_launches_until_prompt = 2131361794;
    public static final int google_play_services_version = 2131361795;
}
