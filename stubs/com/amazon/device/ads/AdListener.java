// Stand-in for Amazon Mobile Ads' AdListener: a() on a loaded ad, a(AdError) on a failed load.
package com.amazon.device.ads;

public interface AdListener {
	void a();

	void a(AdError error);
}
