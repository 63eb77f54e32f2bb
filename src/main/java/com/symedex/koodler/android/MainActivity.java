/*
 * Sets up the ad-supported launcher activity. It supplies an AdMob manager that asks the activity
 * for the location, and it reads the developer key and the network-error texts from string
 * resources. It configures the rate prompt before the base class's onCreate runs.
 */
package com.symedex.koodler.android;

import android.location.Location;
import android.os.Bundle;

import com.symedex.ads.AdMobAdManager;
import com.symedex.ads.BaseAdManager;
import com.symedex.c.AppRater;
import com.symedex.koodler.android.lib.AdKoodlerActivity;
import com.symedex.koodler.android.lib.R;

/**
 * The launcher: the ad-supported activity with AdMob ads, rating in the store named by
 * R.string.appstore.
 */
public class MainActivity extends AdKoodlerActivity {

	@Override
	protected BaseAdManager createAdPublisher() {
		return new AdMobAdManager(this, getString(R.string.admob_banner_id), getString(R.string.admob_interstitial_id), false, false) {
			@Override
			protected Location getLocation() {
				// The qualified this reaches the activity's getLocation; an unqualified call here
				// would resolve to the manager's own getLocation and call itself.
				return MainActivity.this.getLocation();
			}
		};
	}

	@Override
	protected String getGoogleDeveloperKey() {
		return getString(R.string.google_developer_key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate, whose share text reads AppRater.getMessage().
		AppRater.configure(this, getPackageName(), getString(R.string.appstore), null);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void showNetworkErrorDialog() {
		// Fills the base class's dialog with the resource title, the alert icon and the resource
		// message.
		showNetworkErrorDialog(getString(R.string.network_error_dialog_title), R.drawable.alert,
			getString(R.string.network_error_dialog_message));
	}
}
