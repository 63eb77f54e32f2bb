// Stand-in for Amazon Mobile Ads' AdError: an error code and its message.
package com.amazon.device.ads;

public final class AdError {
	public enum ErrorCode {
		NETWORK_ERROR
	}

	private final ErrorCode code;
	private final String message;

	AdError(ErrorCode code, String message) {
		this.code = code;
		this.message = message;
	}

	public ErrorCode getCode() {
		return code;
	}

	public String b() {
		return message;
	}
}
