// Stand-in for the Amazon Mobile Ads SDK's StringUtils: the empty test and reading a stream as UTF-8 text (null when
// reading fails).
package com.amazon.device.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class StringUtils {
	static boolean isNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}

	static String readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			AdLog.warn("StringUtils", "Could not read stream: " + e);
			return null;
		}
	}
}
