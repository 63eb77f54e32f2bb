// Stand-in for the Amazon Mobile Ads SDK's AdWebViewClient: tells its listener when the ad's page has finished loading.
package com.amazon.device.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
	private WebViewClientListener listener;

	AdWebViewClient(Context context, JavascriptBridgeList bridges, AdBridge controller) {
	}

	void setListener(WebViewClientListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (listener != null) {
			listener.onPageFinished(view, url);
		}
	}
}
