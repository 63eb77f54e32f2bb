/*
 * A metric event that carries a fixed long value with its type.
 */
package com.amazon.device.ads;

final class LongMetricEvent extends MetricEvent
{
    public final long value;

    public LongMetricEvent(MetricType type, long value)
    {
        super(type);
        this.value = value;
    }
}
