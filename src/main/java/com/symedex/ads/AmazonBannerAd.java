/*
 * Wraps an Amazon AdLayout for AmazonAdManager. The view starts hidden at the top center of a
 * RelativeLayout, shows and hides through the owner's fades, and loads with the targeting options
 * the owner passes in. reload replaces the view with a new AdLayout on the same context.
 */
package com.symedex.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

final class AmazonBannerAd implements BannerAd
{
    /**
     * Package-private so that AmazonBannerListener can reach the manager's banner fields.
     */
    final AmazonAdManager owner;
    private AdLayout adView;

    public AmazonBannerAd(AmazonAdManager owner, Activity activity)
    {
        this.owner = owner;

        adView = new AdLayout(activity, AdSize.a);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);

        adView.setListener(createListener());
        adView.a();
        hide();
    }

    private AdListener createListener()
    {
        return new AmazonBannerListener(this);
    }

    @Override
    public final void show()
    {
        owner.fadeInBannerAd(adView);
    }

    public final void loadAd(AdTargetingOptions targetingOptions)
    {
        adView.loadAd(targetingOptions);
    }

    @Override
    public final void hide()
    {
        owner.fadeOutBannerAd(adView);
    }

    @Override
    public final View getView()
    {
        return adView;
    }

    public final void destroy()
    {
        adView.removeAllViews();
        adView.f();
    }

    public final void reload()
    {
        Activity context = (Activity)adView.getContext();
        // Queued banner and interstitial loads are dropped before the old view is destroyed;
        // AmazonAdManager then puts the new view in place and loads it.
        owner.clearPendingAdRequests();
        destroy();
        adView = new AdLayout(context);
        // A fresh listener bound to this same wrapper keeps callbacks from the new view flowing to
        // the owner.
        adView.setListener(createListener());
    }
}
