// Stand-in for the Amazon Mobile Ads SDK's MetricType: the metric kinds the vendored code names.
package com.amazon.device.ads;

enum MetricType {
	SIS_LATENCY_REGISTER
}
