// Stand-in for the Amazon Mobile Ads SDK's AdRegistry: the shared holder of the device info.
package com.amazon.device.ads;

final class AdRegistry {
	private static final AdRegistry instance = new AdRegistry();

	private final DeviceInfo deviceInfo = new DeviceInfo();

	static AdRegistry getInstance() {
		return instance;
	}

	DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
}
