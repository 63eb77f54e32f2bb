package com.symedex.ads;

import android.util.Log;

import com.adsdk.sdk.b_2;

/**
 * Only failures are acted on; show() decides at display time whether to use mediation.
 */
final class MobFoxInterstitialListener implements b_2
{
    private MobFoxInterstitialAd interstitial;

    MobFoxInterstitialListener(MobFoxInterstitialAd interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void b()
    {
        // No error details are available here, so always retry after the refresh delay.
        Log.d("MobFoxPublisher", "failed to receive interstitial ad");
        // Replaces any pending interstitial load with one 30 s from now.
        interstitial.owner.requestInterstitialAd(interstitial.owner.AD_REFRESH_DELAY);
    }
}
