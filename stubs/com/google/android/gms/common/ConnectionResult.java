// Stand-in for Play services' ConnectionResult: the failure a GoogleApiClient reports (the stand-in never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {}
}
