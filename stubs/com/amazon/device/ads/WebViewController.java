// Stand-in for the Amazon Mobile Ads SDK's WebViewController: one android WebView in the ad container that shows the
// markup it is given.
package com.amazon.device.ads;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

final class WebViewController {
	private final AdContainer container;
	private final WebView webView;

	WebViewController(AdContainer container) {
		this.container = container;
		webView = new WebView(container.getContext());
	}

	void prepare() {
		if (webView.getParent() == null) {
			container.addView(webView);
		}
	}

	@SuppressLint("JavascriptInterface")
	void addJavascriptInterface(Object bridge, boolean interstitial, String name) {
		webView.addJavascriptInterface(bridge, name);
	}

	void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, boolean interstitial, AdLifecycle lifecycle) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
	}

	void loadData(String data, String mimeType, String encoding, boolean interstitial, AdLifecycle lifecycle) {
		webView.loadData(data, mimeType, encoding);
	}

	void setWebViewClient(AdWebViewClient client) {
		webView.setWebViewClient(client);
	}

	void setScrollable(boolean scrollable) {
		webView.setVerticalScrollBarEnabled(scrollable);
		webView.setHorizontalScrollBarEnabled(scrollable);
	}

	void resume() {
		webView.onResume();
	}

	/** The ad's state for its page; no page here reads it. */
	void setState(int state) {
	}

	boolean isCurrentWebView(WebView view) {
		return view == webView;
	}

	void loadUrl(String url, boolean flag) {
		webView.loadUrl(url);
	}

	void destroy() {
		container.removeView(webView);
		webView.destroy();
	}

	void setOnKeyListener(View.OnKeyListener keyListener) {
		webView.setOnKeyListener(keyListener);
	}
}
