/*
 * Abstract base for Millennial ad managers. The constructor calls dp.h with the activity, then
 * builds the banner and interstitial holders from their ad unit ids and registers the banner view
 * with the base class. Loading delegates to the holders, and the getters return those same
 * instances.
 */
package com.symedex.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.millennialmedia.android.dp;

public abstract class MillennialAdManager extends BaseAdManager {
    BannerAdHolder mBannerAd;
    private InterstitialAdHolder mInterstitialAd;

    public MillennialAdManager(Activity activity, String bannerAdUnitId, String interstitialAdUnitId, boolean childSafe, boolean testMode) {
        super(activity, childSafe, testMode);
        dp.h(activity);
        // Both holders call owner.getLocation while being built. That call runs before a subclass
        // constructor has finished, so an override must not rely on subclass fields.
        mBannerAd = new BannerAdHolder(this, activity, bannerAdUnitId);
        mInterstitialAd = new InterstitialAdHolder(this, activity, interstitialAdUnitId);
        registerAdViewReadyListener(mBannerAd.getView());
    }

    @Override
    public void destroy() {
    }

    @Override
    public BannerAd getBannerAd() {
        return mBannerAd;
    }

    @Override
    public View getBannerAdView() {
        return mBannerAd.getView();
    }

    @Override
    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    @Override
    public void loadBannerAd() {
        mBannerAd.loadAd();
    }

    @Override
    public void loadInterstitialAd() {
        mInterstitialAd.load();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        View bannerView = mBannerAd.getView();
        // Runs only for a banner that is already laid out. reload replaces the holder's view, so
        // bannerView is the old view: it is removed from its RelativeLayout parent, and the new
        // view is added with the old layout params and then loaded.
        if (bannerView.getWidth() > 0) {
            mBannerAd.reload();
            RelativeLayout layout = (RelativeLayout) bannerView.getParent();
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            layout.removeView(bannerView);
            layout.addView(mBannerAd.getView(), params);
            loadBannerAd();
        }
    }
}
