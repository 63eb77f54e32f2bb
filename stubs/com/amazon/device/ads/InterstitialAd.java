// Stand-in for Amazon Mobile Ads' InterstitialAd: serves no ads. A load answers on the main looper like AdLayout's;
// c() shows a loaded ad once (there is nothing to draw, so showing consumes it) and tells whether one was loaded.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Activity activity;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = AdLayout.isConnected(activity);
			if (listener != null) {
				AdLayout.answer(listener, loaded);
			}
		});
	}

	public boolean c() {
		boolean shown = loaded;
		loaded = false;
		return shown;
	}
}
