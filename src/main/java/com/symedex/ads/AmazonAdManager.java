/*
 * Ad manager backed by the Amazon ads SDK. It registers the app key globally, builds one banner
 * wrapper and one interstitial wrapper, and loads both with a single shared targeting-options
 * object. It never marks requests child-safe and reports no location. Its listeners switch between
 * this banner and the house banner and schedule retries through the inherited BaseAdManager
 * methods.
 */
package com.symedex.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

public class AmazonAdManager extends BaseAdManager
{
    /**
     * Built once and reused for every banner and interstitial load.
     */
    private AdTargetingOptions mTargetingOpt = new AdTargetingOptions().b();

    AmazonBannerAd mBannerAd;
    private AmazonInterstitialAd mInterstitialAd;

    public AmazonAdManager(Activity activity, String appKey, boolean testMode)
    {
        super(activity, false, testMode);

        // These are static registration calls, so they apply process-wide; both flag calls take
        // the test-mode setting.
        AdRegistration.setAppKey(appKey);
        AdRegistration.b(testMode);
        AdRegistration.a(testMode);

        mBannerAd = new AmazonBannerAd(this, activity);
        mInterstitialAd = new AmazonInterstitialAd(this, activity);
        registerAdViewReadyListener(mBannerAd.getView());
    }

    @Override
    public void destroy()
    {
        mBannerAd.destroy();
    }

    @Override
    public BannerAd getBannerAd()
    {
        return mBannerAd;
    }

    @Override
    public View getBannerAdView()
    {
        return mBannerAd.getView();
    }

    @Override
    public InterstitialAd getInterstitialAd()
    {
        return mInterstitialAd;
    }

    @Override
    protected Location getLocation()
    {
        return null;
    }

    @Override
    public void loadBannerAd()
    {
        mBannerAd.loadAd(mTargetingOpt);
    }

    @Override
    public void loadInterstitialAd()
    {
        mInterstitialAd.load(mTargetingOpt);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Only a laid-out banner is rebuilt; the new view moves into the old one's RelativeLayout
        // slot with its layout params before it loads.
        View view = mBannerAd.getView();
        if (view.getWidth() > 0) {
            mBannerAd.reload();
            RelativeLayout parent = (RelativeLayout)view.getParent();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(mBannerAd.getView(), layoutParams);
            loadBannerAd();
        }
    }
}
