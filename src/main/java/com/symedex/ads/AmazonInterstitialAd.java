/*
 * Wraps the Amazon interstitial for AmazonAdManager, with an adReady flag that its listener sets
 * and clears. show uses the loaded ad when the flag is set and otherwise hands off to the owner's
 * mediation manager.
 */
package com.symedex.ads;

import android.app.Activity;

import com.amazon.device.ads.AdTargetingOptions;

final class AmazonInterstitialAd implements InterstitialAd
{
    final AmazonAdManager owner;
    boolean adReady;
    private com.amazon.device.ads.InterstitialAd interstitialAd;

    public AmazonInterstitialAd(AmazonAdManager owner, Activity activity)
    {
        this.owner = owner;

        adReady = false;
        interstitialAd = new com.amazon.device.ads.InterstitialAd(activity);
        interstitialAd.setListener(new AmazonInterstitialListener(this));
    }

    @Override
    public final void show()
    {
        if (adReady) {
            interstitialAd.c();
        }
        else {
            owner.mediateIntersitialAd();
        }
        // The flag is cleared in both branches, so each loaded ad is shown at most once, and
        // another successful load is needed before this path calls c() again.
        adReady = false;
    }

    public final void load(AdTargetingOptions targetingOptions)
    {
        interstitialAd.loadAd(targetingOptions);
    }
}
