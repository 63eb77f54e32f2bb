/*
 * A metric event that carries only its metric type and no value.
 */
package com.amazon.device.ads;

final class BareMetricEvent extends MetricEvent
{
    public BareMetricEvent(MetricType type)
    {
        super(type);
    }
}
