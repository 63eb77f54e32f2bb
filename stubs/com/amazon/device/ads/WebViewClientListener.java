// Stand-in for the Amazon Mobile Ads SDK's page listener of an ad container: hands finished pages back to it.
package com.amazon.device.ads;

import android.webkit.WebView;

final class WebViewClientListener {
	private final AdContainer container;

	WebViewClientListener(AdContainer container, byte unused) {
		this.container = container;
	}

	void onPageFinished(WebView view, String url) {
		container.onPageFinished(view, url);
	}
}
