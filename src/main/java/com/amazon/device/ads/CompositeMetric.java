/*
 * Forwards each metric call to every metric in a list, in list order, so one call records the same
 * count, tag or timer in several collections. The list is kept as the constructor receives it, so
 * later changes the caller makes to that list change which metrics receive calls.
 */
package com.amazon.device.ads;

import java.util.ArrayList;

final class CompositeMetric extends Metric {
    private final ArrayList<Metric> metrics;

    /**
     * An empty list makes every call do nothing, and a null list makes every call throw a
     * NullPointerException when its loop starts.
     */
    public CompositeMetric(ArrayList<Metric> metrics) {
        this.metrics = metrics;
    }

    @Override
    public final void increment(MetricType type) {
        for (Metric m : metrics) {
            m.increment(type);
        }
    }

    @Override
    public final void incrementBy(MetricType type, long value) {
        for (Metric m : metrics) {
            m.incrementBy(type, value);
        }
    }

    @Override
    public final void incrementTagged(MetricType type, String tag) {
        for (Metric m : metrics) {
            m.incrementTagged(type, tag);
        }
    }

    @Override
    public final void startTimer(MetricType type) {
        for (Metric m : metrics) {
            m.startTimer(type);
        }
    }

    @Override
    public final void stopTimer(MetricType type, long stopTime) {
        // Every metric receives the same stopTime, so all of them stop their timers at one shared
        // moment.
        for (Metric m : metrics) {
            m.stopTimer(type, stopTime);
        }
    }

    @Override
    public final void endTimer(MetricType type) {
        for (Metric m : metrics) {
            m.endTimer(type);
        }
    }

    @Override
    public final void recordTime(MetricType type, long time) {
        for (Metric m : metrics) {
            m.recordTime(type, time);
        }
    }
}
