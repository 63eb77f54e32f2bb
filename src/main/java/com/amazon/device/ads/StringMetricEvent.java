/*
 * A metric event that carries a fixed text value along with its type.
 */
package com.amazon.device.ads;

final class StringMetricEvent extends MetricEvent
{
    public final String text;

    public StringMetricEvent(MetricType type, String text)
    {
        super(type);
        this.text = text;
    }
}
