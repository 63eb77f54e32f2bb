// Stand-in for the Amazon Mobile Ads SDK's DisplayUtils: the screen's density and a scale written for a viewport tag.
package com.amazon.device.ads;

import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class DisplayUtils {
	static float getScalingDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	static String formatScale(double scale) {
		return new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.US)).format(scale);
	}
}
