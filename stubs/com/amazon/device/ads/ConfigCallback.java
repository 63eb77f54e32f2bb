// Stand-in for the Amazon Mobile Ads SDK's ConfigCallback: told whether the configuration loaded.
package com.amazon.device.ads;

interface ConfigCallback {
	void onConfigLoaded();

	void onConfigFailed();
}
