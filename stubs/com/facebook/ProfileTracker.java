// Stand-in for the Facebook SDK's ProfileTracker. Sign-in never succeeds, so the profile never changes.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {}
}
