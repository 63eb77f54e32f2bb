// Stand-in for the Facebook SDK's FacebookSdk: initialisation; the stand-in has nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {}
}
