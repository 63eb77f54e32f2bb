// Stand-in for the Amazon Mobile Ads SDK's Registration: the holder of the device's RegistrationInfo.
package com.amazon.device.ads;

final class Registration {
	private static final RegistrationInfo info = new RegistrationInfo();

	static RegistrationInfo getInfo() {
		return info;
	}
}
