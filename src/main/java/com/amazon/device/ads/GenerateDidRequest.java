/*
 * Asks the /generate_did endpoint for a new device id and records the call's latency under the SIS
 * register metric type.
 */
package com.amazon.device.ads;

import org.json.JSONObject;

final class GenerateDidRequest extends SisRequest {
    private static final MetricType metricType = MetricType.SIS_LATENCY_REGISTER;

    public GenerateDidRequest() {
        setMetricType(metricType);
        setName("SISGenerateDIDRequest");
        setEndpoint("/generate_did");
    }

    @Override
    public final void handleResponse(JSONObject response) {
        // A response without "adId" yields the empty default, so the length check skips storing. A
        // non-empty id is saved along with this request's SDK config.
        String did = JsonUtils.getString(response, "adId", "");
        if (did.length() > 0) {
            Registration.getInfo();
            RegistrationInfo.putAdId(did, getSdkConfig());
        }
    }
}
