// Stand-in for the Amazon Mobile Ads SDK's RequestErrorType: the request failures ErrorTypeSwitchMap numbers.
package com.amazon.device.ads;

enum RequestErrorType {
	INVALID_CLIENT_PROTOCOL,
	NETWORK_FAILURE,
	MALFORMED_URL,
	UNSUPPORTED_ENCODING
}
