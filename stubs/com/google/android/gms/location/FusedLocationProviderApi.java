// Stand-in for Play services' FusedLocationProviderApi: there is no location provider, so no last location.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    public Location getLastLocation(GoogleApiClient client) { return null; }
}
