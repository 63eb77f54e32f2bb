package com.amazon.device.ads;

import java.util.HashMap;

/**
 * The EventPayload holds the lifecycle event of an ad and a list of the attributes related
 * to the event.
 */
final class EventPayload {
    /**
     * Backed by an unsynchronized HashMap.
     */
    private final HashMap<String, String> values;
    private final AdLifecycleEvent state;

    /**
     * Constructor for creating an EventPayload.
     * 
     * @param state The lifecycle state of the ad for this event payload.
     */
    public EventPayload(final AdLifecycleEvent state) {
        values = new HashMap<String, String>();
        this.state = state;
    }
    
    /**
     * Put an attribute into the payload.
     * 
     * @param key The key of the attribute to add.
     * @param value The value of the attribute to add.
     * @return This EventPayload object, which allows these calls to be chained.
     */
    public final EventPayload put(final String key, final String value) {
        // A repeated key replaces the earlier value. Null keys and values are accepted.
        values.put(key, value);
        return this;
    }

    /**
     * @return The lifecycle state for this {@link EventPayload}.
     */
    public final AdLifecycleEvent getState() {
        return state;
    }
    
    /**
     * Get an attribute from this payload.
     * 
     * @param key The key of the attribute to get.
     * @return The value of the attribute, or null if the attribute was not found.
     */
    public final String get(final String key) {
        // Null means either the key is absent or a null was stored.
        return values.get(key);
    }
}
