/*
 * Wraps an AdMob AdView for AdMobAdManager. The view starts hidden at the top center of a
 * RelativeLayout, shows and hides through the owner's fade helpers, and loads with the owner's
 * request. recreate swaps in a new view with the same unit id, size and listener.
 */
package com.symedex.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

final class AdMobBannerAd implements BannerAd
{
    final AdMobAdManager owner;
    private AdView adView;

    public AdMobBannerAd(AdMobAdManager owner, Context context, String adUnitId)
    {
        this.owner = owner;

        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.a);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);

        adView.setAdListener(new AdMobBannerListener(this));
        // The view starts GONE and is shown only once a listener or the manager activates it.
        hide();
    }

    @Override
    public final void show()
    {
        owner.fadeInBannerAd(adView);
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
        adView.a();
    }

    public final void loadAd()
    {
        adView.loadAd(owner.makeAdRequest());
    }

    public final void recreate()
    {
        // The settings are read from the old view before destroy, and the same listener object is
        // reused, so callbacks keep reaching this wrapper.
        Context context = adView.getContext();
        String adUnitId = adView.d();
        AdSize adSize = adView.getAdSize();
        AdListener listener = adView.getAdListener();
        // This also drops any queued banner and interstitial loads, so only the load that
        // onConfigurationChanged makes after the swap runs.
        owner.clearPendingAdRequests();
        destroy();
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setAdListener(listener);
    }
}
