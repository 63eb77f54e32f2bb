// Stand-in for the Amazon Mobile Ads SDK's AdState: the ad states EventStateSwitchMap numbers.
package com.amazon.device.ads;

enum AdState {
	EXPANDED,
	SHOWING,
	RENDERED
}
