// Stand-in for the Amazon Mobile Ads SDK's RequestContext, in both forms the vendored code uses: an ad request's
// options (those not yet applied and those applied) with its configuration source, and the static drawable helper.
package com.amazon.device.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

final class RequestContext {
	final ConfigurationLoader configSource = ConfigurationLoader.getInstance();
	final HashMap<String, String> requestOptions = new HashMap<>();
	final HashMap<String, String> appliedOptions = new HashMap<>();

	static BitmapDrawable createBitmapDrawable(Resources resources, Bitmap bitmap) {
		return new BitmapDrawable(resources, bitmap);
	}
}
