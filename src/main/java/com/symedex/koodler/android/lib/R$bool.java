package com.symedex.koodler.android.lib;

public final class R$bool {
    public static final int appirator_test_mode = 2131165185;
    /**
     * This is set in the static block, so it is not a constant and cannot be a switch case label.
     * Read the flag itself with Resources.getBoolean.
     */
    public static final int isTablet;

    static {
        isTablet = 2131165184;
    }
}
