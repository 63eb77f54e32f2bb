package com.amazon.device.ads;

final class EcDebugProperty
    extends DebugProperty
{

    EcDebugProperty()
    {
        super("ec", "debug.ec");
    }

    @Override
    protected final Object readValue(final JsonUtils json)
    {
        // The source advances by one read whatever the result, so callers see the read consumed.
        json.source.read();
        final Long value;
        // The compared value is fixed at zero, so no value is ever returned.
        if (0L > 0L)
        {
            json.source.read();
            value = 0L;
        }
        else
        {
            value = null;
        }
        return value;
    }
}
