// Stand-in for the Amazon Mobile Ads SDK's MetricsSubmitTask: metrics would go to the ad server, which this build never
// contacts, so the payload's request is told it was not submitted.
package com.amazon.device.ads;

final class MetricsSubmitTask implements Runnable {
	private final MetricsPayload payload;

	MetricsSubmitTask(MetricsPayload payload) {
		this.payload = payload;
	}

	@Override
	public void run() {
		payload.request.onNotSubmitted();
	}
}
