/*
 * Registers the device with SIS off the calling thread. It starts a configuration load, blocks
 * until ConfigListener counts the latch down, and continues only if the load succeeded. It then
 * sends an UpdateDidRequest if an ad id exists, or a GenerateDidRequest if not, through a
 * SisRequestor with a new callback.
 */
package com.amazon.device.ads;

import android.text.format.DateUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** Waits for the configuration and then registers the device with SIS when it is due. */
final class RegistrationTask implements Runnable {
    @Override
    public final void run() {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean(false);
        ConfigurationLoader.getInstance().loadConfiguration(new ConfigListener(success, latch));
        try {
            // An interrupt ends the wait early. Unless the load had already succeeded, the flag is
            // still false, so no request is sent.
            latch.await();
        }
        catch(InterruptedException e) {}
        
        if (success.get()) {
            final long now = System.currentTimeMillis();
            final long twentyFourHoursMillis = DateUtils.DAY_IN_MILLIS;
            final SdkConfig config = new SdkConfigFactory().build();
            if(config.shouldRegisterDevice()) {
                Registration.getInfo();
                // Registration is due once more than 24 hours have passed since the stored
                // check-in, for example 25 hours. A flagged new-id request, a missing ad id or the
                // debug property also triggers it.
                final boolean timeToRegister = (now - SettingsStore.getInstance().getLong("amzn-ad-sis-last-checkin")) > twentyFourHoursMillis;
                final boolean newDeviceID = SettingsStore.getInstance().getBoolean("newSISDIDRequested", false);
                final boolean missingDeviceID = !RegistrationInfo.hasAdId();
                final boolean forceRegistration = DebugProperties.getBoolean("debug.shouldRegisterSIS", false);
                if (timeToRegister || newDeviceID || missingDeviceID || forceRegistration) {
                    // The check-in time is stored before the request starts, so the next 24-hour
                    // window is counted from this attempt.
                    SettingsStore.getInstance().putLong("amzn-ad-sis-last-checkin", now);
                    final SisRequest registerRequest;
                    Registration.getInfo();
                    if (RegistrationInfo.hasAdId())
                        registerRequest = new UpdateDidRequest().setSdkConfig(config);
                    else
                        registerRequest = new GenerateDidRequest().setSdkConfig(config);
                    final SisRequestCallback registerCallback = new SisRequestCallback();
                    final SisRequestor requestHandler = new SisRequestor(registerCallback, registerRequest);
                    requestHandler.start();
                }
            }
        }
    }
}
