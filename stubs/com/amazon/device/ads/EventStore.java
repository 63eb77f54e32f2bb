// Stand-in for the Amazon Mobile Ads SDK's EventStore: the events waiting to be registered, in memory (null when none).
package com.amazon.device.ads;

import org.json.JSONArray;

final class EventStore {
	private static final EventStore instance = new EventStore();

	private final JSONArray events = new JSONArray();

	static EventStore getInstance() {
		return instance;
	}

	synchronized JSONArray getEventsJson() {
		return events.length() == 0 ? null : events;
	}
}
