/*
 * Lifecycle contract for the listener passed along with interstitial ad page loads.
 */
package com.amazon.device.ads;

import android.app.Activity;

public interface AdLifecycle {
	void start();
	void attachToActivity(Activity activity);
	void stop();
	void destroy();
	boolean isReady();
}
