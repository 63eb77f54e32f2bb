// Stand-in for the Amazon Mobile Ads SDK's MetricsRequest, the data of one shown ad: its controller, size, window and
// scale, and the handlers its page load and close are reported to.
package com.amazon.device.ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;

class MetricsRequest {
	private final AdBridge controller;
	private final AdSize adSize;
	private final ArrayList<EventHandler> eventListeners = new ArrayList<>();
	private int windowWidth;
	private int windowHeight;
	private double scalingFactor;

	MetricsRequest(AdBridge controller, AdSize adSize) {
		this.controller = controller;
		this.adSize = adSize;
	}

	AdBridge getAdController() {
		return controller;
	}

	AdSize getAdSize() {
		return adSize;
	}

	int getWindowWidth() {
		return windowWidth;
	}

	int getWindowHeight() {
		return windowHeight;
	}

	double getScalingFactor() {
		return scalingFactor;
	}

	/** The window is the screen in dp; an ad larger than it is scaled down to fit. */
	void updateScaling() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		windowWidth = (int) (metrics.widthPixels / metrics.density);
		windowHeight = (int) (metrics.heightPixels / metrics.density);
		scalingFactor = Math.min(1.0, Math.min(windowWidth / (double) adSize.getWidth(), windowHeight / (double) adSize.getHeight()));
	}

	void addEventListener(EventHandler listener) {
		eventListeners.add(listener);
	}

	void onPageLoaded(String url) {
		fire(new EventPayload(AdLifecycleEvent.RENDERED).put("url", url));
	}

	void close() {
		fire(new EventPayload(AdLifecycleEvent.CLOSED));
	}

	void onNotSubmitted() {
		AdLog.debug(MetricsManager.logTag, "Metrics not submitted");
	}

	private void fire(EventPayload payload) {
		for (EventHandler listener : eventListeners) {
			listener.handle(payload, controller);
		}
	}
}
