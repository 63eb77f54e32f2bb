// Stand-in for the Amazon Mobile Ads SDK's RegistrationInfo: the device's ad id, in memory.
package com.amazon.device.ads;

final class RegistrationInfo {
	private static volatile String adId;

	static void putAdId(String id, SdkConfig sdkConfig) {
		adId = id;
	}

	static boolean hasAdId() {
		return adId != null;
	}
}
