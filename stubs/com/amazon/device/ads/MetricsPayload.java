// Stand-in for the Amazon Mobile Ads SDK's MetricsPayload: the metrics of one request, ready to submit.
package com.amazon.device.ads;

final class MetricsPayload {
	final MetricsRequest request;
	final Metric metrics;

	MetricsPayload(MetricsRequest request, Metric metrics) {
		this.request = request;
		this.metrics = metrics;
	}
}
