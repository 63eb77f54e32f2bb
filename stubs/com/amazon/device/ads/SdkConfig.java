// Stand-in for the Amazon Mobile Ads SDK's SdkConfig (also the Configuration VideoAdsFlag reads): configuration values
// kept in SettingsStore; none are fetched, so each is off until stored.
package com.amazon.device.ads;

final class SdkConfig {
	private final SettingsStore store;

	SdkConfig(SettingsStore store) {
		this.store = store;
	}

	boolean shouldRegisterDevice() {
		return store.getBoolean("config-shouldRegisterDevice", false);
	}

	boolean shouldRegisterEvents() {
		return store.getBoolean("config-shouldRegisterEvents", false);
	}

	boolean isVideoAdsSupported() {
		return store.getBoolean("config-videoAdsSupported", false);
	}

	boolean isVideoAdsEnabledByDefault() {
		return store.getBoolean("config-videoAdsEnabledByDefault", false);
	}
}
