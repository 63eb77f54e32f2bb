/*
 * Forwards clicks on the house banner to its manager's onHouseAdClicked hook, which does nothing
 * unless a subclass overrides it.
 */
package com.symedex.ads;

import android.view.View;

final class HouseAdClickListener implements View.OnClickListener
{
    private HouseBannerAd banner;

    HouseAdClickListener(HouseBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    public final void onClick(View v)
    {
        banner.manager.onHouseAdClicked();
    }
}
