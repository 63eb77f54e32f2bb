/*
 * Holds two tables indexed by enum ordinal that switch statements use. One table numbers three ad
 * states from 1 to 3, and the other numbers seven lifecycle events from 1 to 7. Any value that is
 * not listed keeps 0, for example READY and BACK_BUTTON_PRESSED among the lifecycle events.
 */
package com.amazon.device.ads;

final class EventStateSwitchMap {
    static final int[] $SwitchMap$com$amazon$device$ads$AdState = new int[AdState.values().length];
    static final int[] $SwitchMap$com$amazon$device$ads$AdLifecycleEvent;

    static {
        // Each assignment has its own try, so a constant that is missing at run time leaves only
        // its own slot at 0 and the rest still fill.
        try {
            $SwitchMap$com$amazon$device$ads$AdState[AdState.EXPANDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdState[AdState.SHOWING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdState[AdState.RENDERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The array is sized from the lifecycle enum's value count, nine in that enum, so ordinals
        // 0 to 8 are valid indexes.
        $SwitchMap$com$amazon$device$ads$AdLifecycleEvent = new int[AdLifecycleEvent.values().length];
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.RENDERED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.VISIBLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.CLOSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.RESIZED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.HIDDEN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.DESTROYED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$AdLifecycleEvent[AdLifecycleEvent.BRIDGE_ADDED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
