/*
 * The minimal contract managers use to display an interstitial; each implementation decides what
 * happens when no ad is loaded.
 */
package com.symedex.ads;

public abstract interface InterstitialAd
{
    public abstract void show();
}
