package com.amazon.device.ads;

/**
 * EventHandler is an internal interface for handling ad events.
 */
interface EventHandler {
    /**
     * Handle the event with the given event payload.
     * 
     * @param eventPayload The event payload of the event to handle.
     * @param bridge The bridge that received the event.
     */
    public void handle(EventPayload eventPayload, AdBridge bridge);
}
