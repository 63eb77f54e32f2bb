/*
 * A metric event that carries a fixed count value along with its type.
 */
package com.amazon.device.ads;

final class CountMetricEvent extends MetricEvent
{
    public final long value;

    public CountMetricEvent(MetricType type, long value)
    {
        super(type);
        this.value = value;
    }
}
