// Stand-in for the Amazon Mobile Ads SDK's SisRequestCallback: told the outcome of a device registration request.
package com.amazon.device.ads;

final class SisRequestCallback {
	void onFailure(SisRequest request) {
		AdLog.warn("SisRequestCallback", request.name + " failed: no ad server is contacted");
	}
}
