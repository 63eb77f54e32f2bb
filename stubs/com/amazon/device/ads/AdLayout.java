// Stand-in for Amazon Mobile Ads' AdLayout (the banner view): serves no ads and contacts no server. A load answers
// on the main looper: loaded when the device has an active connected network, else NETWORK_ERROR.
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
	private final AdSize adSize;
	private AdListener listener;
	private boolean destroyed;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
		this.adSize = adSize;
	}

	public AdLayout(Activity activity) {
		this(activity, null);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/** A set-up switch of the SDK; the stand-in has nothing to switch. */
	public void a() {
	}

	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!destroyed && listener != null) {
				answer(listener, isConnected(getContext()));
			}
		});
	}

	/** Destroys the layout: loads still pending are no longer answered. */
	public void f() {
		destroyed = true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (adSize == null) {
			super.onMeasure(widthSpec, heightSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density + 0.5f), widthSpec),
				resolveSize((int) (adSize.getHeight() * density + 0.5f), heightSpec));
	}

	static boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static void answer(AdListener listener, boolean loaded) {
		if (loaded) {
			listener.a();
		} else {
			listener.a(new AdError(AdError.ErrorCode.NETWORK_ERROR, "No network connection"));
		}
	}
}
