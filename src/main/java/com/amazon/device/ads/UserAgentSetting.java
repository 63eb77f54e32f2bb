/*
 * Request parameter "ua" whose value is the user agent from the registry's device info.
 */
package com.amazon.device.ads;

final class UserAgentSetting extends RequestParameter {
	UserAgentSetting() {
		super("ua", "debug.ua");
	}

	@Override
	protected final Object getValue(RequestContext context) {
		return AdRegistry.getInstance().getDeviceInfo().getUserAgent();
	}
}
