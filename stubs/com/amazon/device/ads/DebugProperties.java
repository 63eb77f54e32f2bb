// Stand-in for the Amazon Mobile Ads SDK's DebugProperties: debug overrides read from system properties.
package com.amazon.device.ads;

final class DebugProperties {
	static boolean getBoolean(String name, boolean fallback) {
		String value = System.getProperty(name);
		return value == null ? fallback : Boolean.parseBoolean(value);
	}
}
