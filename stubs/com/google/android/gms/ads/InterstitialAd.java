// Stand-in for Google Mobile Ads' InterstitialAd (ProGuard names: a() is loaded, b() show). No network: a load answers
// on the main looper, loaded when the device has an active connection, else failed with the network error code 2.
// Showing consumes the loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context mContext;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { mListener = listener; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            mLoaded = info != null && info.isConnected();
            if (mLoaded) mListener.onAdLoaded();
            else mListener.onAdFailedToLoad(2);
        });
    }

    public boolean a() { return mLoaded; }

    public void b() { mLoaded = false; }
}
