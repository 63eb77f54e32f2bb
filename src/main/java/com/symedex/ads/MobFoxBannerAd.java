/*
 * Wraps an ad-sdk banner view for AdSdkAdManager, sized from the screen width: 320×50 dp normally
 * and 480×60 dp when the screen is at least 480 dp wide. The view starts hidden at the top center
 * of a RelativeLayout and shows and hides through the owner's fades. reload builds a fresh view
 * with the stored unit id.
 */
package com.symedex.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsdk.sdk.banner.AdView;

final class MobFoxBannerAd implements BannerAd
{
    final AdSdkAdManager owner;
    private AdView adView;
    /**
     * Kept so that reload can rebuild the view for the same unit.
     */
    private String adUnitId;

    public MobFoxBannerAd(AdSdkAdManager owner, Context context, String adUnitId)
    {
        this.owner = owner;

        initAdView(context, adUnitId);
        hide();
    }

    private void initAdView(Context context, String adUnitId)
    {
        adView = new AdView(context, "http://my.mobfox.com/request.php", adUnitId);
        this.adUnitId = adUnitId;

        int baseWidth = 480;

        // Standard banner size, enlarged on screens at least 480dp wide
        int adWidth = 320;
        int adHeight = 50;

        // 480 dp converted to pixels. At density 2.0 this is 960, so a screen 1080 pixels wide
        // gets the larger banner and a screen 720 pixels wide gets the standard size.
        int dp480 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseWidth,
                                                   context.getResources().getDisplayMetrics());

        if (context.getResources().getDisplayMetrics().widthPixels >= dp480) {
            adWidth = baseWidth;
            adHeight = 60;
        }

        adView.a(adWidth);
        adView.b(adHeight);
        adView.a();

        // The layout size in pixels, truncated by the casts; 320×50 dp at density 2.0 gives
        // 640×100 pixels.
        int adWidthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth,
                context.getResources().getDisplayMetrics());

        int adHeightPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight,
                context.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidthPx, adHeightPx);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);

        adView.a(new MobFoxBannerListener(this));
    }

    @Override
    public final void show()
    {
        owner.fadeInBannerAd(adView);
    }

    @Override
    public final void hide()
    {
        owner.fadeOutBannerAd(adView);
    }

    @Override
    public final View getView()
    {
        return adView;
    }

    public final void destroy()
    {
        adView.d();
    }

    public final void reload()
    {
        Context context = adView.getContext();
        owner.clearPendingAdRequests();
        // The new view is not added to any parent here; getView returns it from this point on.
        adView.d();
        initAdView(context, adUnitId);
    }
}
