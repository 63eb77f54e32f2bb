/*
 * Reports whether the calling process or the app itself holds Android's INTERNET permission, by
 * comparing the check result with PERMISSION_GRANTED.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.pm.PackageManager;

final class NetworkPermissions {
    static {
        new EmptyHolder();
    }

    public static final boolean hasInternetPermission(Context context) {
        int permRes = context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET);
        return permRes == PackageManager.PERMISSION_GRANTED;
    }
}
