/*
 * Switches AdSdkAdManager between its banner and the house banner. a() brings in the ad-sdk banner
 * when it is not already active; b() falls back to the house banner and schedules another request
 * after AD_REFRESH_DELAY.
 */
package com.symedex.ads;

import com.adsdk.sdk.b_2;

final class MobFoxBannerListener implements b_2
{
    private MobFoxBannerAd banner;

    MobFoxBannerListener(MobFoxBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    public final void a()
    {
        if (banner.owner.mActiveBannerAd != banner.owner.mBannerAd) {
            banner.owner.activateBannerAd(banner.owner.mBannerAd, banner.owner.mHouseBannerAd);
        }
    }

    @Override
    public final void b()
    {
        // No error details are available here, so always retry after the refresh delay.
        banner.owner.activateBannerAd(banner.owner.mHouseBannerAd, banner.owner.mBannerAd);
        banner.owner.requestBannerAd(banner.owner.AD_REFRESH_DELAY);
    }
}
