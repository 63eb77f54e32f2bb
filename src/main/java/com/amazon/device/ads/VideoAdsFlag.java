/*
 * Decides whether video ads are enabled: always off when the configuration lacks support,
 * otherwise taken from a pending request option, then from an already applied option, then from
 * the configuration default.
 */
package com.amazon.device.ads;

final class VideoAdsFlag {
	private final RequestContext settings;

	public VideoAdsFlag(RequestContext settings) {
		this.settings = settings;
	}

	public final boolean isVideoAdsEnabled() {
		boolean videoAdsEnabled;
		if (!settings.configSource.getConfiguration().isVideoAdsSupported()) {
			videoAdsEnabled = false;
		} else {
			if (settings.requestOptions.containsKey("enableVideoAds")) {
				// The option is moved rather than copied into appliedOptions, so later calls take
				// the next branch; "true" in any letter case parses as enabled, anything else as
				// disabled.
				String option = settings.requestOptions.remove("enableVideoAds");
				settings.appliedOptions.put("enableVideoAds", option);
				videoAdsEnabled = Boolean.parseBoolean(option);
			} else if (settings.appliedOptions.containsKey("enableVideoAds")) {
				videoAdsEnabled = Boolean.parseBoolean(settings.appliedOptions.get("enableVideoAds"));
			} else {
				videoAdsEnabled = settings.configSource.getConfiguration().isVideoAdsEnabledByDefault();
			}
		}
		
		return videoAdsEnabled;
	}
}
