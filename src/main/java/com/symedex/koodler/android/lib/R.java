package com.symedex.koodler.android.lib;

public final class R {
}
