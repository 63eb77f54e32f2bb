/*
 * Switches the owner between its network banner and its house banner as Millennial requests
 * finish.
 */
package com.symedex.ads;

import com.millennialmedia.android.db;
import com.millennialmedia.android.fg;

final class BannerRequestListener extends fg {
    private BannerAdHolder banner;

    BannerRequestListener(BannerAdHolder banner) {
        this.banner = banner;
    }

    @Override
    public final void requestCompleted$5ae88383(android.support.v4.content.c ad) {
        // Activates the network banner only when it is not already active, so repeated successes
        // change nothing.
        if (banner.owner.mActiveBannerAd != banner.owner.mBannerAd) {
            banner.owner.activateBannerAd(banner.owner.mBannerAd, banner.owner.mHouseBannerAd);
        }
    }

    @Override
    public final void requestFailed$33116859(android.support.v4.content.c ad, db error) {
        // Every failure falls back to the house banner. A retry after AD_REFRESH_DELAY is
        // scheduled for any error code other than 11.
        banner.owner.activateBannerAd(banner.owner.mHouseBannerAd, banner.owner.mBannerAd);
        if (error.a() != 11) {
            banner.owner.requestBannerAd(banner.owner.AD_REFRESH_DELAY);
        }
    }
}
