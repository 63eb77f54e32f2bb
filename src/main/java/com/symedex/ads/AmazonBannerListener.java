/*
 * Switches AmazonAdManager between its Amazon banner and the house banner. a() brings in the
 * Amazon banner; a(AdError) falls back to the house banner and, for any error except a network
 * error, schedules another banner request after AD_REFRESH_DELAY.
 */
package com.symedex.ads;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DefaultAdListener;

final class AmazonBannerListener extends DefaultAdListener
{
    private AmazonBannerAd banner;

    AmazonBannerListener(AmazonBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    public final void a()
    {
        // Both callbacks skip the swap when the target banner is already active, which avoids a
        // needless hide and fade-in.
        if (banner.owner.mActiveBannerAd != banner.owner.mBannerAd) {
            banner.owner.activateBannerAd(banner.owner.mBannerAd, banner.owner.mHouseBannerAd);
        }
    }

    @Override
    public final void a(AdError error)
    {
        if (banner.owner.mActiveBannerAd != banner.owner.mHouseBannerAd) {
            banner.owner.activateBannerAd(banner.owner.mHouseBannerAd, banner.owner.mBannerAd);
        }

        if (error.getCode() != AdError.ErrorCode.NETWORK_ERROR) {
            // don't retry if we don't have network connectivity
            banner.owner.requestBannerAd(banner.owner.AD_REFRESH_DELAY);
        }
    }
}
