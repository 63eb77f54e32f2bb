package com.amazon.device.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

class EventRegistrar {
	static final String logTag = EventRegistrar.class.getSimpleName();
	
	/**
	 * One worker thread, so submitted tasks run one at a time in submission order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * This method does the actual event registration. It should be run on a background thread.
	 */
    protected static void registerEvents() {
    	// Returns without doing anything when called on the main thread, because the work below
    	// includes a network request.
    	if (ThreadUtils.isOnMainThread()) {
    		AdLog.error(logTag, "Registering events must be done on a background thread.");
    		return;
    	}
    	
    	final SdkConfig sdkConfig = new SdkConfigFactory().build();
		if(sdkConfig.shouldRegisterEvents()) {
			final JSONArray eventArray = EventStore.getInstance().getEventsJson();
			// No stored events means no request is sent.
			if(eventArray != null) {
				final RegisterEventsRequest registerEventsRequest = new RegisterEventsRequest(sdkConfig, eventArray);
				new SisRequestor(registerEventsRequest).start();
			}
		}
    }
    
    /**
     * Submit a registration task to the executor.
     */
    public final void submitRegistration() {
    	final RegistrationTask task = new RegistrationTask();
    	executor.submit(task);
    }
}
