/*
 * Base metric event that holds a metric type fixed at construction.
 */
package com.amazon.device.ads;

class MetricEvent
{
    public final MetricType type;

    public MetricEvent(MetricType type)
    {
        this.type = type;
    }
}
