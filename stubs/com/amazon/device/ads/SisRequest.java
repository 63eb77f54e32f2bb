// Stand-in for the Amazon Mobile Ads SDK's SisRequest: one call to the ad registration server (name, endpoint, metric,
// configuration) and how its answer is handled; SisRequestor never sends it.
package com.amazon.device.ads;

import org.json.JSONObject;

abstract class SisRequest {
	String name = getClass().getSimpleName();
	String endpoint;
	MetricType metricType;
	private SdkConfig sdkConfig;

	void setName(String name) {
		this.name = name;
	}

	void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	void setMetricType(MetricType metricType) {
		this.metricType = metricType;
	}

	SdkConfig getSdkConfig() {
		return sdkConfig;
	}

	SisRequest setSdkConfig(SdkConfig sdkConfig) {
		this.sdkConfig = sdkConfig;
		return this;
	}

	abstract void handleResponse(JSONObject response);
}
