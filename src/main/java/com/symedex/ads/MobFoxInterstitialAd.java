/*
 * Wraps the ad-sdk interstitial object c for AdSdkAdManager. show uses that object when its b()
 * check passes and otherwise hands off to the owner's mediation manager.
 */
package com.symedex.ads;

import android.content.Context;

import com.adsdk.sdk.c;

final class MobFoxInterstitialAd implements InterstitialAd
{
    final AdSdkAdManager owner;
    private c interstitial;

    public MobFoxInterstitialAd(AdSdkAdManager owner, Context context, String adUnitId)
    {
        this.owner = owner;

        interstitial = new c(context, "http://my.mobfox.com/request.php", adUnitId);
        interstitial.a(new MobFoxInterstitialListener(this));
        interstitial.d();
        interstitial.e();
        interstitial.f();
        // load repeats this same a() call.
        interstitial.a();
    }

    @Override
    public final void show()
    {
        if (interstitial.b()) {
            interstitial.c();
        }
        else {
            owner.mediateIntersitialAd();
        }
    }

    public final void load()
    {
        interstitial.a();
    }
}
