// Stand-in for the Amazon Mobile Ads SDK's RegexUtils: regular-expression searches.
package com.amazon.device.ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RegexUtils {
	static boolean containsMatch(String regex, String text) {
		return Pattern.compile(regex).matcher(text).find();
	}

	static String findFirst(String regex, String text) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		return matcher.find() ? matcher.group() : null;
	}
}
