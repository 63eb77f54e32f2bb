/*
 * The common contract for network and house banners, which lets managers swap them and reach their
 * views for layout.
 */
package com.symedex.ads;

import android.view.View;

public abstract interface BannerAd
{
    public abstract void show();

    public abstract void hide();

    public abstract View getView();
}
