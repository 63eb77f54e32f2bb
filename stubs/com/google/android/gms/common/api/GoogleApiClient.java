// Stand-in for Play services' GoogleApiClient: connect() reports onConnected on the main looper, disconnect() ends it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connecting only posts onConnected to the main looper; disconnect() cancels it if still pending.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {}
        public Builder addApi(Api api) { return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { mClient.mCallbacks = callbacks; return this; }
        /**
         * Ignored here, unlike Play services, which reports failed connections to this listener.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }
        public GoogleApiClient build() { return mClient; }
    }

    private ConnectionCallbacks mCallbacks;
    private boolean mConnected;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mOnConnected = () -> {
        mConnected = true;
        if (mCallbacks != null) mCallbacks.onConnected(null);
    };

    private GoogleApiClient() {}

    public boolean isConnected() { return mConnected; }

    public void connect() {
        if (mConnected) return;
        mHandler.removeCallbacks(mOnConnected);
        mHandler.post(mOnConnected);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mOnConnected);
        mConnected = false;
    }
}
