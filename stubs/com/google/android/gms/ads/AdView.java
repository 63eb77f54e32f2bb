// Stand-in for Google Mobile Ads' AdView (ProGuard names: d() ad unit id, a() destroy). No network: a load answers on
// the main looper, loaded when the device has an active connection, else failed with the network error code 2.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
    public String d() { return mAdUnitId; }
    public void setAdSize(AdSize adSize) { mAdSize = adSize; }
    public AdSize getAdSize() { return mAdSize; }
    public void setAdListener(AdListener listener) { mListener = listener; }
    public AdListener getAdListener() { return mListener; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = mListener;
            if (listener == null) return; // destroyed meanwhile
            NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) listener.onAdLoaded();
            else listener.onAdFailedToLoad(2);
        });
    }

    /** Destroys the view: a pending load no longer answers. */
    public void a() {
        mListener = null;
    }

    /** The banner takes its ad size, as the SDK's view does. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mAdSize.mWidthDp * density), widthSpec),
                resolveSize((int) (mAdSize.mHeightDp * density), heightSpec));
    }
}
