/*
 * A metric event that carries a fixed time value with its type.
 */
package com.amazon.device.ads;

final class TimeMetricEvent extends MetricEvent
{
    public final long value;

    public TimeMetricEvent(MetricType type, long value)
    {
        super(type);
        this.value = value;
    }
}
