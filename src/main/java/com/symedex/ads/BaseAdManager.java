/*
 * Shared core of the ad managers. Each manager owns an AdHandler, whose runnables call the
 * subclass's load methods and whose messages show or hide the active banner or show the
 * interstitial. A house banner is built first and stays active until activateBannerAd switches to
 * the network banner, as listeners and onNetworkConnectivityChanged do. Banners fade in with the
 * configured timing and hide at once. Interstitial showings can be counted against a stored
 * threshold and can fall back to another manager.
 */
package com.symedex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.view.View;

public abstract class BaseAdManager
{
    private final boolean mChildSafe;
    private final boolean mTestMode;

    /**
     * Created with Handler's no-argument form, so its messages and runnables run on the looper of
     * the thread that constructs the manager.
     */
    protected final AdHandler mAdHandler;

    private static final String PREF_IAD_LAUNCH_COUNT = "iad_launch_count";
    protected static final int HIDE_BANNER_AD = 0;
    protected static final int SHOW_BANNER_AD = 1;
    protected static final int SHOW_INTERSTITIAL_AD = 2;

    /**
     * The retry delay of 30000 ms (30 seconds) that listeners pass to requestBannerAd and
     * requestInterstitialAd after a failed load.
     */
    protected final int AD_REFRESH_DELAY = 30000;

    protected HouseBannerAd mHouseBannerAd;
    PostShowAction mPostBannerShowAction = null;

    /**
     * Starts as the house banner. In this code only activateBannerAd changes it, and the network
     * listeners compare against it to skip redundant swaps.
     */
    protected BannerAd mActiveBannerAd;

    private int mFadeInDuration = 0;
    private int mFadeInDelay = 0;
    private int mFadeOutDuration = 0;
    private int mFadeOutDelay = 0;

    /**
     * A fallback manager whose interstitial is shown when this manager has none to show.
     */
    protected BaseAdManager mMediation = null;

    private final Activity mActivity;

    /**
     * The hide runs before the show, so passing the same banner as both arguments leaves it fading
     * in.
     */
    protected void activateBannerAd(BannerAd bannerAdToShow, BannerAd bannerAdToHide)
    {
        bannerAdToHide.hide();
        bannerAdToShow.show();
        mActiveBannerAd = bannerAdToShow;
    }

    /**
     * Cancels queued loads of both kinds, but not pending show or hide messages.
     */
    public void clearPendingAdRequests()
    {
        mAdHandler.removeCallbacks(mAdHandler.bannerLoader);
        mAdHandler.removeCallbacks(mAdHandler.interstitialLoader);
    }

    public BaseAdManager(Activity activity, boolean childSafe, boolean testMode)
    {
        mActivity = activity;
        mChildSafe = childSafe;
        mTestMode = testMode;

        mAdHandler = new AdHandler(this);
        mHouseBannerAd = new HouseBannerAd(this, activity);
        mActiveBannerAd = mHouseBannerAd;

        // Subclasses register their network banner view the same way once it exists.
        registerAdViewReadyListener(mHouseBannerAd);
    }

    public abstract void destroy();

    /**
     * Cancels any running fade, then animates alpha to 1 over mFadeInDuration after mFadeInDelay.
     * The view becomes VISIBLE only when the animation ends, and the post-show action runs at that
     * point.
     */
    protected void fadeInBannerAd(View view)
    {
        view.animate().cancel();
        view.animate()
                .setStartDelay(mFadeInDelay)
                .setDuration(mFadeInDuration)
                .alpha(1.0F)
                .setListener(new FadeInAnimatorListener(this, view));
    }

    /**
     * Hides at once. A cancelled fade-in skips its end callback, so the view stays GONE.
     */
    protected void fadeOutBannerAd(View view)
    {
        view.animate().cancel();
        view.setVisibility(View.GONE);
    }

    public BannerAd getActiveBannerAd()
    {
        return mActiveBannerAd;
    }

    public View getActiveBannerAdView()
    {
        return mActiveBannerAd.getView();
    }

    protected Activity getActivity()
    {
        return mActivity;
    }

    public abstract BannerAd getBannerAd();

    public abstract View getBannerAdView();

    public BannerAd getHouseBannerAd()
    {
        return mHouseBannerAd;
    }

    public View getHouseBannerAdView()
    {
        return mHouseBannerAd;
    }

    public abstract InterstitialAd getInterstitialAd();

    protected abstract Location getLocation();

    protected boolean isChildSafe()
    {
        return mChildSafe;
    }

    protected boolean isTestMode()
    {
        return mTestMode;
    }

    public abstract void loadBannerAd();

    public abstract void loadInterstitialAd();

    /**
     * Passes the request to the mediation manager's showInterstitialAd, which queues a show
     * message on that manager's own handler; nothing happens when no mediation manager is set.
     */
    protected void mediateIntersitialAd()
    {
        if (mMediation != null) {
            mMediation.showInterstitialAd();
        }
    }

    /**
     * AdViewSizeListener calls this with the view's pixel size once the view is laid out.
     * Returning true stops further calls for that view; returning false keeps them coming on each
     * pre-draw.
     */
    public boolean onAdViewSizeUpdated(float width, float height)
    {
        return true;
    }

    public abstract void onConfigurationChanged(Configuration configuration);

    protected void onHouseAdClicked()
    {
    }

    /**
     * On connect, this queues immediate loads and shows the network banner; on disconnect, it
     * cancels queued loads and falls back to the house banner. The house banner is made clickable
     * in both cases.
     */
    public void onNetworkConnectivityChanged(boolean connected)
    {
        if (connected) {
            requestBannerAd();
            requestInterstitialAd();
            activateBannerAd(getBannerAd(), getHouseBannerAd());
        }
        else {
            clearPendingAdRequests();
            activateBannerAd(getHouseBannerAd(), getBannerAd());
        }
        mHouseBannerAd.setClickable(true);
    }

    protected void registerAdViewReadyListener(View view)
    {
        AdViewSizeListener listener = new AdViewSizeListener(this, view);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void requestBannerAd()
    {
        requestBannerAd(0);
    }

    /**
     * Removing the pending loader first keeps at most one banner load queued; for example,
     * requestBannerAd(30000) followed by requestBannerAd() leaves only the immediate load. A delay
     * of zero or less posts the load for the next turn of the looper.
     */
    public void requestBannerAd(int delayInMillis)
    {
        mAdHandler.removeCallbacks(mAdHandler.bannerLoader);
        if (delayInMillis > 0)
            mAdHandler.postDelayed(mAdHandler.bannerLoader, delayInMillis);
        else
            mAdHandler.post(mAdHandler.bannerLoader);
    }

    public void requestInterstitialAd()
    {
        requestInterstitialAd(0);
    }

    public void requestInterstitialAd(int delayInMillis)
    {
        mAdHandler.removeCallbacks(mAdHandler.interstitialLoader);
        if (delayInMillis > 0)
            mAdHandler.postDelayed(mAdHandler.interstitialLoader, delayInMillis);
        else
            mAdHandler.post(mAdHandler.interstitialLoader);
    }

    /**
     * fadeInBannerAd reads the fade-in pair on every call, so new values apply to the next
     * fade-in.
     */
    public void setFadeTime(int fadeTimeIn, int fadeDelayIn, int fadeTimeOut, int fadeDelayOut)
    {
        mFadeInDuration = fadeTimeIn;
        mFadeInDelay = fadeDelayIn;
        mFadeOutDuration = fadeTimeOut;
        mFadeOutDelay = fadeDelayOut;
    }

    public void setMediation(BaseAdManager mediation)
    {
        mMediation = mediation;
    }

    public void setPostShowAction(PostShowAction action)
    {
        mPostBannerShowAction = action;
    }

    public void showBannerAd(boolean show)
    {
        // The message goes through the handler, so it acts on whichever banner is active when the
        // message is handled, not when this method is called.
        mAdHandler.sendEmptyMessage(show ? SHOW_BANNER_AD : HIDE_BANNER_AD);
    }

    public void showInterstitialAd()
    {
        showInterstitialAd(1);
    }

    /**
     * Intervals 0 and 1 show the ad on every call and leave the stored count alone. A negative
     * interval also shows it on every call, because the count is never below zero, and it resets
     * the count.
     */
    public void showInterstitialAd(int interval)
    {
        if ((interval == 0) || (interval == 1)) {
            mAdHandler.sendEmptyMessage(SHOW_INTERSTITIAL_AD);
        }
        else {
            // Only show the ad once the stored call count has reached the given threshold
            long launchCount = 0;
            Activity activity = getActivity();
            // The counter is kept in a private preferences file named after the app package plus
            // ".iad".
            String preferenceFile = activity.getPackageName() + ".iad";
            SharedPreferences prefs = activity.getSharedPreferences(preferenceFile,
                                                                    Context.MODE_PRIVATE);
            launchCount = prefs.getLong(PREF_IAD_LAUNCH_COUNT, 0);

            // With an interval of 3 and a stored count of 0, successive calls store 1, 2 and 3;
            // the fourth call then shows the ad and stores 0, so every fourth call shows an ad.
            if (launchCount >= interval) {
                mAdHandler.sendEmptyMessage(SHOW_INTERSTITIAL_AD);
                launchCount = 0;
            }
            else {
                launchCount++;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PREF_IAD_LAUNCH_COUNT, launchCount);
            // commit writes the value synchronously on the calling thread.
            editor.commit();
        }
    }
}
