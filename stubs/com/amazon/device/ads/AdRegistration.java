// Stand-in for Amazon Mobile Ads' AdRegistration: keeps the app key; serves no ads, so its two test switches act on nothing.
package com.amazon.device.ads;

public final class AdRegistration {
	static volatile String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void b(boolean enable) {
	}

	public static void a(boolean enable) {
	}
}
