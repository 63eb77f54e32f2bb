/*
 * Runs a BaseAdManager's queued work on the handler's thread: handleMessage shows or hides the
 * active banner or shows the interstitial, and the two runnables call the manager's load methods.
 * The manager is held only through a weak reference, so queued messages and runnables do not keep
 * it alive.
 */
package com.symedex.ads;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class AdHandler extends Handler
{
    /**
     * There is one instance of each runnable, so removeCallbacks can cancel a pending load by
     * identity.
     */
    final Runnable bannerLoader = new BannerLoadRunnable(this);
    final Runnable interstitialLoader = new InterstitialLoadRunnable(this);
    final WeakReference<BaseAdManager> managerRef;

    public AdHandler(BaseAdManager manager)
    {
        managerRef = new WeakReference<BaseAdManager>(manager);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // A message that outlives its collected manager has nothing left to show or hide.
        BaseAdManager manager = managerRef.get();
        if (manager == null) {
            return;
        }
        // Any other what value is ignored.
        switch (msg.what) {
        case BaseAdManager.HIDE_BANNER_AD:
            manager.getActiveBannerAd().hide();
            break;

        case BaseAdManager.SHOW_BANNER_AD:
            manager.getActiveBannerAd().show();
            break;

        case BaseAdManager.SHOW_INTERSTITIAL_AD:
            manager.getInterstitialAd().show();
            break;
        }
    }
}
