// Stand-in for the Amazon Mobile Ads SDK's SisRequestor: this build contacts no server, so start() sends nothing and
// reports the request failed to its callback (or logs it when there is none).
package com.amazon.device.ads;

final class SisRequestor {
	private final SisRequestCallback callback;
	private final SisRequest request;

	SisRequestor(SisRequest request) {
		this(null, request);
	}

	SisRequestor(SisRequestCallback callback, SisRequest request) {
		this.callback = callback;
		this.request = request;
	}

	void start() {
		if (callback != null) {
			callback.onFailure(request);
		} else {
			AdLog.debug("SisRequestor", request.name + " not sent: no ad server is contacted");
		}
	}
}
