// Stand-in for Amazon Mobile Ads' AdTargetingOptions: b() is a chained targeting switch; no ad is ever requested with it.
package com.amazon.device.ads;

public class AdTargetingOptions {
	public AdTargetingOptions b() {
		return this;
	}
}
