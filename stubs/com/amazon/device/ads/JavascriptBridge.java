// Stand-in for the Amazon Mobile Ads SDK's JavascriptBridge: an object exposed to the ad's page under a name, with an
// optional script for the page and an optional handler of the ad's events.
package com.amazon.device.ads;

final class JavascriptBridge {
	private final String bridgeName;
	private final Object bridgeObject;
	private final String javascript;
	private final EventHandler eventListener;

	JavascriptBridge(String bridgeName, Object bridgeObject, String javascript, EventHandler eventListener) {
		this.bridgeName = bridgeName;
		this.bridgeObject = bridgeObject;
		this.javascript = javascript;
		this.eventListener = eventListener;
	}

	String getBridgeName() {
		return bridgeName;
	}

	Object getBridgeObject() {
		return bridgeObject;
	}

	String getJavascript() {
		return javascript;
	}

	EventHandler getEventListener() {
		return eventListener;
	}
}
