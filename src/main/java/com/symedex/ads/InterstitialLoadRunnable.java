package com.symedex.ads;

/**
 * Starts an interstitial load through the manager's network-specific loadInterstitialAd.
 */
final class InterstitialLoadRunnable implements Runnable
{
    private AdHandler handler;

    InterstitialLoadRunnable(AdHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        BaseAdManager manager = this.handler.managerRef.get();
        // Nothing to load for a manager that has been collected.
        if (manager != null) {
            manager.loadInterstitialAd();
        }
    }
}
