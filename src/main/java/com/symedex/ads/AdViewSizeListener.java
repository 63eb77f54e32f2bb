/*
 * A pre-draw hook that reports a view's laid-out size to its manager and unregisters itself once
 * the manager returns true from onAdViewSizeUpdated.
 */
package com.symedex.ads;

import android.view.View;
import android.view.ViewTreeObserver;

final class AdViewSizeListener implements ViewTreeObserver.OnPreDrawListener
{
    private BaseAdManager adManager;
    private View view;

    AdViewSizeListener(BaseAdManager adManager, View view)
    {
        this.adManager = adManager;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw()
    {
        // A zero height means the view is not laid out yet, so the manager is not asked; returning
        // true always lets drawing go ahead.
        if ((view.getHeight() > 0) && adManager.onAdViewSizeUpdated(view.getWidth(),
                                                                    view.getHeight())) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.removeOnPreDrawListener(this);
        }
        return true;
    }
}
