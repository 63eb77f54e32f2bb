package com.symedex.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Completes a fade-in: the view turns VISIBLE only here, and then the optional post-show action
 * runs.
 */
final class FadeInAnimatorListener extends AnimatorListenerAdapter
{
    private BaseAdManager adManager;
    private View view;

    FadeInAnimatorListener(BaseAdManager manager, View view)
    {
        adManager = manager;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        view.setVisibility(View.VISIBLE);
        // This stays null unless setPostShowAction was called.
        if (adManager.mPostBannerShowAction != null) {
            adManager.mPostBannerShowAction.act();
        }
    }
}
