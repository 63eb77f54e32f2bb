package com.symedex.koodler.android.lib;

public final class R$raw {
    /**
     * welcome is entry 1 (0x7F040001). No field here holds entry 0.
     */
    public static final int welcome = 2130968577;
    public static final int whatsnew = 2130968578;
    public static final int whatsnew_headline = 2130968579;
}
