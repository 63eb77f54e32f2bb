/*
 * Wraps the AdMob interstitial for AdMobAdManager. load sends a request built by the owner, and
 * show calls the wrapped ad's b() only when its a() returns true.
 */
package com.symedex.ads;

import android.app.Activity;

final class AdMobInterstitialAd implements InterstitialAd
{
    final AdMobAdManager owner;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public AdMobInterstitialAd(AdMobAdManager owner, Activity activity, String adUnitId)
    {
        this.owner = owner;

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdMobInterstitialListener(this));
    }

    @Override
    public final void show()
    {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    public final void load()
    {
        // Each load gets a new request carrying the current location and flags.
        interstitialAd.loadAd(owner.makeAdRequest());
    }
}
