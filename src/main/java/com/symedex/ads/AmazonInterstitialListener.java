/*
 * Tracks whether AmazonInterstitialAd has a loaded ad. a() sets the flag; a(AdError) logs the
 * failure, clears the flag and, except on network errors, schedules a new request after
 * AD_REFRESH_DELAY.
 */
package com.symedex.ads;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DefaultAdListener;

final class AmazonInterstitialListener extends DefaultAdListener
{
    private AmazonInterstitialAd interstitial;

    AmazonInterstitialListener(AmazonInterstitialAd interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    public final void a()
    {
        interstitial.adReady = true;
    }

    @Override
    public final void a(AdError error)
    {
        Log.d("AmazonAdPublisher", "failed to receive interstitial ad (" + error.b() + ")");
        if (error.getCode() != AdError.ErrorCode.NETWORK_ERROR) {
            // don't retry if we don't have network connectivity
            interstitial.owner.requestInterstitialAd(interstitial.owner.AD_REFRESH_DELAY);
        }
        // Clearing the flag after a failure makes show hand off to mediation until a later load
        // succeeds.
        interstitial.adReady = false;
    }
}
