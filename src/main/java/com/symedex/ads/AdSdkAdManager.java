/*
 * Adapts a MobFoxBannerAd and a MobFoxInterstitialAd, both built in the constructor from one
 * publisher id, to the BaseAdManager interface. The banner's view is registered with the base
 * class as soon as it exists. The getters hand out these same two instances for the manager's
 * whole life.
 */
package com.symedex.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsdk.sdk.video.am;

public class AdSdkAdManager extends BaseAdManager {
    MobFoxBannerAd mBannerAd;
    private MobFoxInterstitialAd mInterstitialAd;

    public AdSdkAdManager(Activity activity, String publisherId, boolean testMode) {
        // Never tagged child-directed here; the flag given is the test mode.
        super(activity, false, testMode);
        mBannerAd = new MobFoxBannerAd(this, activity, publisherId);
        mInterstitialAd = new MobFoxInterstitialAd(this, activity, publisherId);
        registerAdViewReadyListener(mBannerAd.getView());
    }

    @Override
    public void destroy() {
        mBannerAd.destroy();
        am.b();
        com.adsdk.sdk.video.f.c();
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

    /**
     * No location is ever supplied to the ads of this manager.
     */
    @Override
    protected Location getLocation() {
        return null;
    }

    @Override
    public void loadBannerAd() {
    }

    @Override
    public void loadInterstitialAd() {
        mInterstitialAd.load();
    }

    /**
     * Only a banner that has been laid out, with nonzero width, is rebuilt. Its parent must be a
     * RelativeLayout, or the cast below throws.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        View bannerView = mBannerAd.getView();
        if (bannerView.getWidth() > 0) {
            mBannerAd.reload();
            // bannerView was read before reload, so that view is the one removed. Whatever
            // getView() returns now is added in its place with the same layout params.
            RelativeLayout layout = (RelativeLayout) bannerView.getParent();
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            layout.removeView(bannerView);
            layout.addView(mBannerAd.getView(), params);
            loadBannerAd();
        }
    }
}
