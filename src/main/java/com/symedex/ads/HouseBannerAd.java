/*
 * A fallback banner built from a local drawable. It is the manager's first active banner, serves
 * as its own view, and shows and hides through the manager's fade helpers. Clicks go to the
 * manager's onHouseAdClicked hook.
 */
package com.symedex.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.symedex.R;

public final class HouseBannerAd extends ImageView implements BannerAd
{
    final BaseAdManager manager;

    public HouseBannerAd(BaseAdManager manager, Activity activity)
    {
        super(activity);
        this.manager = manager;

        // House banner drawable resource
        setImageResource(R.drawable.house_banner);
        // A mostly opaque black background behind the image.
        setBackgroundColor(0xDD000000);
        setOnClickListener(new HouseAdClickListener(this));

        // The banner starts GONE until the manager activates it.
        hide();
    }

    @Override
    public final void show()
    {
        manager.fadeInBannerAd(this);
    }

    @Override
    public final void hide()
    {
        manager.fadeOutBannerAd(this);
    }

    @Override
    public final View getView()
    {
        return this;
    }
}
