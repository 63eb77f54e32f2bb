package com.symedex.ads;

/**
 * Starts a banner load through the manager's network-specific loadBannerAd.
 */
final class BannerLoadRunnable implements Runnable
{
    private AdHandler handler;

    BannerLoadRunnable(AdHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        BaseAdManager manager = handler.managerRef.get();
        // Nothing to load for a manager that has been collected.
        if (manager != null) {
            manager.loadBannerAd();
        }
    }
}
