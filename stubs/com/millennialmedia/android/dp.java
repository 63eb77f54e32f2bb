// Stand-in for Millennial Media's SDK entry (ProGuard name dp): h() initialises the SDK, a() gives a view id.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

public final class dp {
    private dp() {}

    /** The stand-in has nothing to set up. */
    public static void h(Activity activity) {}

    public static int a() { return View.generateViewId(); }
}
