/*
 * Passes a configuration load's outcome to a thread waiting on the shared latch. Both outcomes
 * count the latch down, but only success sets the shared flag, so the waiter reads the flag after
 * await to learn which outcome happened.
 */
package com.amazon.device.ads;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

final class ConfigListener implements ConfigCallback {
    private AtomicBoolean success;
    
    private CountDownLatch latch;

    ConfigListener(AtomicBoolean success, CountDownLatch latch) {
        this.success = success;
        this.latch = latch;
    }

    @Override
    public final void onConfigLoaded() {
        success.set(true);
        latch.countDown();
    }

    @Override
    public final void onConfigFailed() {
        AdLog.warn(EventRegistrar.logTag,
                "Configuration fetching failed so device registration will not proceed.");
        latch.countDown();
    }
}
