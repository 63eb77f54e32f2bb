// Stand-in for a MobFox video helper (ProGuard name f): c() releases what it holds; the stand-in holds nothing.
package com.adsdk.sdk.video;

public final class f {
    private f() {}

    public static void c() {}
}
