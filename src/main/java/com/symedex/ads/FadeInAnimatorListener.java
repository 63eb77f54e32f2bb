/*
 * Completes a banner fade-in started by BaseAdManager.fadeInBannerAd: when the animation ends
 * without being cancelled, it makes the view VISIBLE and runs the manager's post-show action, if
 * one is set.
 */
package com.symedex.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeInAnimatorListener extends AnimatorListenerAdapter
{
    private BaseAdManager adManager;
    private View view;
    /**
     * Each fade-in creates a new listener, so this flag belongs to a single animation.
     */
    private boolean canceled = false;

    FadeInAnimatorListener(BaseAdManager manager, View view)
    {
        adManager = manager;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation)
    {
        canceled = true;
    }

    /**
     * A cancel fires this too; a cancelled fade-in neither shows the view nor runs the action.
     */
    @Override
    public final void onAnimationEnd(Animator animation)
    {
        if (canceled) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (adManager.mPostBannerShowAction != null) {
            adManager.mPostBannerShowAction.act();
        }
    }
}
