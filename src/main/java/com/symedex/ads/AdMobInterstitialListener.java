/*
 * Logs failed interstitial loads and, unless the code is 2, asks the owner to try again after
 * AD_REFRESH_DELAY (30 seconds). Successful loads need no handling, because
 * AdMobInterstitialAd.show queries the wrapped ad itself.
 */
package com.symedex.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdMobInterstitialListener extends AdListener
{
    private AdMobInterstitialAd interstitial;

    AdMobInterstitialListener(AdMobInterstitialAd interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
        Log.d("AdMobPublisher", "failed to receive interstitial ad (" + errorCode + ")");
        // Schedule another request unless the error code is 2
        if (errorCode != 2) {
            interstitial.owner.requestInterstitialAd(interstitial.owner.AD_REFRESH_DELAY);
        }
    }
}
