// Stand-in for the Facebook SDK's Profile (ProGuard names: c() id, d() name). Sign-in never succeeds, so there is
// no current profile.
package com.facebook;

public final class Profile {
    private String mId;
    private String mName;

    private Profile() {}

    public static Profile getCurrentProfile() { return null; }

    public String c() { return mId; }

    public String d() { return mName; }
}
