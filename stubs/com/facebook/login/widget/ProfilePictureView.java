// Stand-in for the Facebook SDK's ProfilePictureView (ProGuard name a() for a display setting): keeps the profile
// id; no picture is fetched.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
    private String mProfileId;

    public ProfilePictureView(Context context) {
        super(context);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {}

    public void setProfileId(String profileId) { mProfileId = profileId; }
}
