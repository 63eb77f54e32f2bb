// Stand-in for a MobFox video helper (ProGuard name am): b() releases what it holds; the stand-in holds nothing.
package com.adsdk.sdk.video;

public final class am {
    private am() {}

    public static void b() {}
}
