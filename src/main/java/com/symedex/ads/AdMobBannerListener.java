/*
 * Switches AdMobAdManager between its AdMob banner and the house banner as loads succeed or fail,
 * and schedules the next banner request after a failure.
 */
package com.symedex.ads;

import com.google.android.gms.ads.AdListener;

final class AdMobBannerListener extends AdListener
{
    private AdMobBannerAd banner;

    AdMobBannerListener(AdMobBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
        // Immediately switch to the house banner
        banner.owner.activateBannerAd(banner.owner.mHouseBannerAd, banner.owner.mBannerAd);

        // Schedule another AdMob request unless the error code is 2
        if (errorCode != 2) {
            banner.owner.requestBannerAd(banner.owner.AD_REFRESH_DELAY);
        }
    }

    @Override
    public final void onAdLoaded()
    {
        // The guard keeps refresh loads of an already active banner from running the hide and
        // fade-in again.
        if (banner.owner.mActiveBannerAd != banner.owner.mBannerAd) {
            banner.owner.activateBannerAd(banner.owner.mBannerAd, banner.owner.mHouseBannerAd);
        }
    }
}
