// Stand-in for the Amazon Mobile Ads SDK's RegisterEventsRequest: the request that would register stored events.
package com.amazon.device.ads;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegisterEventsRequest extends SisRequest {
	final JSONArray events;

	RegisterEventsRequest(SdkConfig sdkConfig, JSONArray events) {
		setSdkConfig(sdkConfig);
		this.events = events;
	}

	/** No server answers in this build, so there is never a response to handle. */
	@Override
	void handleResponse(JSONObject response) {
	}
}
