/*
 * Ad manager backed by the AdMob SDK. It builds one banner wrapper and one interstitial wrapper,
 * gives each load a freshly built AdRequest, and rebuilds the banner view on configuration
 * changes. Its listeners call the inherited BaseAdManager methods to swap between this banner and
 * the house banner and to schedule retries. Subclasses still have to supply getLocation.
 */
package com.symedex.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;

public abstract class AdMobAdManager extends BaseAdManager
{
    /**
     * Package-private so that AdMobBannerListener can compare it with the active banner.
     */
    AdMobBannerAd mBannerAd;
    private AdMobInterstitialAd mInterstitialAd;

    public AdMobAdManager(Activity activity, String bannerAdUnitId, String interstitialAdUnitId,
            boolean childSafe, boolean testMode)
    {
        super(activity, childSafe, testMode);

        mBannerAd = new AdMobBannerAd(this, activity, bannerAdUnitId);
        mInterstitialAd = new AdMobInterstitialAd(this, activity, interstitialAdUnitId);

        registerAdViewReadyListener(mBannerAd.getView());
    }

    /**
     * A new request is built for every load, so the current location and the child-directed flag
     * apply each time; a null location is simply left out.
     */
    final AdRequest makeAdRequest()
    {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        adRequestBuilder.tagForChildDirectedTreatment(isChildSafe());

        Location location = getLocation();
        if (location != null) {
            adRequestBuilder.setLocation(location);
        }

        // In test mode the emulator and a fixed list of devices are registered as test devices.
        if (isTestMode()) {
            adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            adRequestBuilder.addTestDevice("EAAD031313293F830EC4C1551B246271");
            adRequestBuilder.addTestDevice("6CF507C0FF8D4769CDD0D8E484FFA48B");
            adRequestBuilder.addTestDevice("6E0E7FB116A9FAD1EEAF9C2FA111A5B0");
        }

        return adRequestBuilder.build();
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
    public void loadBannerAd()
    {
        mBannerAd.loadAd();
    }

    @Override
    public void loadInterstitialAd()
    {
        mInterstitialAd.load();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Only a banner that has been laid out (width above zero) is rebuilt. The new view takes
        // the old one's place in its RelativeLayout parent with the same layout params, and then
        // loads at once.
        View view = mBannerAd.getView();
        if (view.getWidth() > 0) {
            mBannerAd.recreate();
            RelativeLayout parent = (RelativeLayout)view.getParent();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(mBannerAd.getView(), layoutParams);
            loadBannerAd();
        }
    }
}
