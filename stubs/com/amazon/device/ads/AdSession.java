// Stand-in for the Amazon Mobile Ads SDK's AdSession: a Session tied to one ad's bridge, with its own state.
package com.amazon.device.ads;

final class AdSession implements Session {
	final AdBridge bridge;
	final SessionState state;

	AdSession(AdBridge bridge, SessionState state) {
		this.bridge = bridge;
		this.state = state;
	}
}
