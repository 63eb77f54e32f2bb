// Stand-in for Amazon Mobile Ads' DefaultAdListener: an AdListener whose callbacks do nothing until overridden.
package com.amazon.device.ads;

public class DefaultAdListener implements AdListener {
	@Override
	public void a() {
	}

	@Override
	public void a(AdError error) {
	}
}
