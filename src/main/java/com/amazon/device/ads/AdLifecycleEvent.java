package com.amazon.device.ads;

/**
 * AdLifecycleEvent describes the various lifecycle states and events of an ad.
 */
public enum AdLifecycleEvent {
    RENDERED,
    
    VISIBLE,
    
    HIDDEN,
    
    DESTROYED,
    
    CLOSED,
    
    READY,
    
    RESIZED,
    
    /**
     * BRIDGE_ADDED is the last value that EventStateSwitchMap gives a case number.
     */
    BRIDGE_ADDED,
    
    BACK_BUTTON_PRESSED;
}
