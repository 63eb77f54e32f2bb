// Stand-in for the Amazon Mobile Ads SDK's AdLog: writes to android.util.Log.
package com.amazon.device.ads;

import android.util.Log;

import java.util.Locale;

final class AdLog {
	static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	static void debugFormat(String tag, String format, Object... args) {
		Log.d(tag, String.format(Locale.US, format, args));
	}

	static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
