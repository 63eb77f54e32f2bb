/*
 * Wraps an MMAdView as the app's BannerAd. setupAdView builds a fresh view sized for phone or
 * tablet, attaches a request carrying the owner's location and child-safe setting, and hooks up a
 * BannerRequestListener. The view starts hidden, and show and hide pass it to the owner's fade
 * methods. reload rebuilds it from the view's context and the stored ad unit id.
 */
package com.symedex.ads;

import android.content.Context;
import android.location.Location;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.do_;
import com.millennialmedia.android.dp;

final class BannerAdHolder implements BannerAd {
    final MillennialAdManager owner;
    private MMAdView adView;
    private String adUnitId;

    public BannerAdHolder(MillennialAdManager owner, Context context, String adUnitId) {
        this.owner = owner;
        setupAdView(context, adUnitId);
        hide();
    }

    private void setupAdView(Context context, String adUnitId) {
        adView = new MMAdView(context);
        adView.a(adUnitId);
        this.adUnitId = adUnitId;
        int w = 320;
        int h = 50;
        // Tablet means the current screen width is at least 480 dp. At density 2.0 that is 960 px,
        // so a 1080-px-wide screen gets 480x60 dp and a 720-px one gets 320x50 dp.
        boolean tablet = (context.getResources().getDisplayMetrics().widthPixels >= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, context.getResources().getDisplayMetrics()));
        if (tablet) {
            w = 480;
            h = 60;
        }
        adView.b(w);
        adView.a(h);
        // Up to here w and h are in dp. At density 2.0 a 480x60 banner becomes 960x120 px,
        // truncated by the int cast.
        w = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, context.getResources().getDisplayMetrics());
        h = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        Location location = owner.getLocation();
        if (location != null) {
            do_.a(location);
        }
        do_ request = new do_();
        if (owner.isChildSafe()) {
            request.a("13");
        }
        adView.a(request);
        adView.setId(dp.a());
        adView.a(new BannerRequestListener(this));
    }

    @Override
    public final void show() {
        owner.fadeInBannerAd(adView);
    }

    @Override
    public final void hide() {
        owner.fadeOutBannerAd(adView);
    }

    @Override
    public final View getView() {
        return adView;
    }

    public final void loadAd() {
        adView.a();
    }

    public final void reload() {
        Context context = adView.getContext();
        // Pending requests are cleared before the view is replaced. The new view is not put into
        // any layout here; the caller swaps it in.
        owner.clearPendingAdRequests();
        setupAdView(context, adUnitId);
    }
}
