// Stand-in for the Amazon Mobile Ads SDK's AdLogger: formatted debug lines through AdLog.
package com.amazon.device.ads;

final class AdLogger {
	static void debug(String tag, String format, Object... args) {
		AdLog.debugFormat(tag, format, args);
	}
}
