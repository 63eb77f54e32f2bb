// Stand-in for the Amazon Mobile Ads SDK's JsonUtils, in both forms the vendored code uses: static org.json helpers,
// and an instance whose `source` reads its JSON text byte by byte.
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

final class JsonUtils {
	final ByteArrayInputStream source;

	JsonUtils(String json) {
		source = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
	}

	static String getString(JSONObject json, String name, String fallback) {
		return json == null || json.isNull(name) ? fallback : json.optString(name, fallback);
	}

	static JSONObject parseObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			AdLog.warn("JsonUtils", "Not a JSON object: " + e.getMessage());
			return null;
		}
	}
}
