// Stand-in for Millennial Media's request options (ProGuard name do_): static a() the location, a(String) the age.
// No request leaves the device, so nothing is kept.
package com.millennialmedia.android;

import android.location.Location;

public class do_ {
    public static void a(Location location) {}

    public void a(String age) {}
}
