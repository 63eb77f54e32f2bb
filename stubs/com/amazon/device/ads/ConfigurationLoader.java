// Stand-in for the Amazon Mobile Ads SDK's ConfigurationLoader (also RequestContext's configuration source): the
// configuration would come from the ad server, which this build never contacts, so a load fails; the configuration
// in force is SdkConfig's.
package com.amazon.device.ads;

final class ConfigurationLoader {
	private static final ConfigurationLoader instance = new ConfigurationLoader();

	static ConfigurationLoader getInstance() {
		return instance;
	}

	void loadConfiguration(ConfigCallback callback) {
		callback.onConfigFailed();
	}

	SdkConfig getConfiguration() {
		return new SdkConfigFactory().build();
	}
}
