package com.symedex.koodler.android.lib;

public final class R$menu {
    /**
     * This is 2131427328 = 0x7F0B0000: type byte 0x0B, entry 0.
     */
    public static final int you_tube_player = 2131427328;
}
