// Stand-in for the Amazon Mobile Ads SDK's device info (AdRegistry.getDeviceInfo()): the platform's user agent.
package com.amazon.device.ads;

final class DeviceInfo {
	String getUserAgent() {
		return System.getProperty("http.agent");
	}
}
