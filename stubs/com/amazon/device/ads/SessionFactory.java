// Stand-in for the Amazon Mobile Ads SDK's SessionFactory, in both forms the vendored code calls: createSession makes
// a Session for an ad; create makes the JavaScript bridge that exposes such a session to the ad's page.
package com.amazon.device.ads;

interface SessionFactory {
	Session createSession(AdBridge bridge);

	default JavascriptBridge create(AdBridge bridge) {
		return new JavascriptBridge(getClass().getSimpleName(), createSession(bridge), null, null);
	}
}
