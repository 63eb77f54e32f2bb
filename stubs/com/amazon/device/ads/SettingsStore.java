// Stand-in for the Amazon Mobile Ads SDK's SettingsStore: settings in memory for the life of the process.
package com.amazon.device.ads;

import java.util.concurrent.ConcurrentHashMap;

final class SettingsStore {
	private static final SettingsStore instance = new SettingsStore();

	private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

	static SettingsStore getInstance() {
		return instance;
	}

	long getLong(String key) {
		Object value = values.get(key);
		return value instanceof Long ? (Long) value : 0L;
	}

	boolean getBoolean(String key, boolean fallback) {
		Object value = values.get(key);
		return value instanceof Boolean ? (Boolean) value : fallback;
	}

	void putLong(String key, long value) {
		values.put(key, value);
	}
}
