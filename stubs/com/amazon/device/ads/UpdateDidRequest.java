// Stand-in for the Amazon Mobile Ads SDK's UpdateDidRequest: the registration update of a device that has an ad id.
package com.amazon.device.ads;

import org.json.JSONObject;

final class UpdateDidRequest extends SisRequest {
	/** No server answers in this build, so there is never a response to handle. */
	@Override
	void handleResponse(JSONObject response) {
	}
}
