// Stand-in for the Amazon Mobile Ads SDK's MetricsPayloadBuilder: builds a payload for a request once an app key is
// registered.
package com.amazon.device.ads;

final class MetricsPayloadBuilder {
	private final MetricsRequest request;
	private Metric metrics;

	MetricsPayloadBuilder(MetricsRequest request) {
		this.request = request;
	}

	boolean canBuild() {
		return request != null && !StringUtils.isNullOrEmpty(AdRegistration.appKey);
	}

	void setMetrics(Metric metrics) {
		this.metrics = metrics;
	}

	MetricsPayload build() {
		return new MetricsPayload(request, metrics);
	}
}
