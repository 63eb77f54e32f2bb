// Stand-in for the Amazon Mobile Ads SDK's Metric: records counts, tags and times as MetricEvents.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.HashMap;

class Metric {
	final ArrayList<MetricEvent> events = new ArrayList<>();
	private final HashMap<MetricType, Long> timerStarts = new HashMap<>();

	void increment(MetricType type) {
		incrementBy(type, 1);
	}

	void incrementBy(MetricType type, long value) {
		add(new CountMetricEvent(type, value));
	}

	void incrementTagged(MetricType type, String tag) {
		add(new StringMetricEvent(type, tag));
	}

	synchronized void startTimer(MetricType type) {
		timerStarts.put(type, System.currentTimeMillis());
	}

	/** Records the time since startTimer; a timer never started records nothing. */
	void stopTimer(MetricType type, long stopTime) {
		Long start;
		synchronized (this) {
			start = timerStarts.remove(type);
		}
		if (start != null) {
			recordTime(type, stopTime - start);
		}
	}

	void endTimer(MetricType type) {
		stopTimer(type, System.currentTimeMillis());
	}

	void recordTime(MetricType type, long time) {
		add(new TimeMetricEvent(type, time));
	}

	private synchronized void add(MetricEvent event) {
		events.add(event);
	}
}
