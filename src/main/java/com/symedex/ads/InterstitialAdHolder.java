/*
 * Holds one Millennial interstitial built with the owner's location and a child-safe request. The
 * constructor already ends with the same a() call that load makes. show calls c() when b() is true
 * and otherwise hands off to the owner's mediateIntersitialAd.
 */
package com.symedex.ads;

import android.content.Context;
import android.location.Location;

import com.millennialmedia.android.dc;
import com.millennialmedia.android.do_;

final class InterstitialAdHolder implements InterstitialAd {
    private MillennialAdManager owner;
    private dc interstitial;

    public InterstitialAdHolder(MillennialAdManager owner, Context context, String adUnitId) {
        this.owner = owner;
        interstitial = new dc(context);
        interstitial.a(adUnitId);
        Location location = owner.getLocation();
        // The location is passed on only when the owner has one.
        if (location != null) {
            do_.a(location);
        }
        do_ request = new do_();
        if (owner.isChildSafe()) {
            request.a("13");
        }
        interstitial.a(request);
        interstitial.a();
    }

    @Override
    public final void show() {
        if (interstitial.b()) {
            interstitial.c();
        } else {
            owner.mediateIntersitialAd();
        }
    }

    public final void load() {
        interstitial.a();
    }
}
