/*
 * Describes one SIS request: its metric type, headers, endpoint, parameters and name, and how its
 * JSON response is handled.
 */
package com.amazon.device.ads;

import java.util.HashMap;

import org.json.JSONObject;

interface SisRequestInfo {
    MetricType getType();

    HashMap<String, String> getHeaders();

    String getEndpoint();

    RequestParameters getConfig();

    void handleResponse(JSONObject json);

    String getName();
}
