// Stand-in for Google Mobile Ads' AdRequest: the request the ad views load; it carries nothing, as no ad server is asked.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {}

    public static final class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) { return this; }
        public Builder setLocation(Location location) { return this; }
        public Builder addTestDevice(String deviceId) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
