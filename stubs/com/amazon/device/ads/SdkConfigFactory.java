// Stand-in for the Amazon Mobile Ads SDK's SdkConfigFactory: builds an SdkConfig on the shared SettingsStore.
package com.amazon.device.ads;

final class SdkConfigFactory {
	SdkConfig build() {
		return new SdkConfig(SettingsStore.getInstance());
	}
}
