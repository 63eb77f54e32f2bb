/*
 * Declares the contract through which the shared code reaches platform-specific services: display
 * metrics, storage paths, dialogs, ads, sharing, camera and gallery access, orientation and
 * purchase flows. Results that arrive later come back through the two nested callback interfaces
 * rather than as return values. Settings reads the release version and the first-run check from
 * here, and SoundManager uses the system click sound, both through Koodler.platform().
 */
package com.symedex.koodler;

import com.badlogic.gdx.graphics.Texture;
import com.symedex.koodler.ui.NetworkConnectivityListener;

import java.util.List;

public interface PlatformToolbox {
	/**
	 * Interface fields are implicitly static and final; the buckets rise from lowest to highest
	 * density, and 0 marks a density that could not be classified.
	 */
	public int DENSITY_UNKNOWN = 0;
	public int DENSITY_LOW = 1;
	public int DENSITY_MEDIUM = 2;
	public int DENSITY_HIGH = 3;
	public int DENSITY_XHIGH = 4;
	public int DENSITY_XXHIGH = 5;
	public int DENSITY_XXXHIGH = 6;

	public void addListener(MostRecentSharingClientsUpdatedListener listener);
	
	public void addListener(NetworkConnectivityListener listener);
	
	public void buyFullVersion();
	
	public void buyKoodlerDialog();

	public void chooseAndShare(String path);

	public void dismissProgressDialog();
	
	public void emailUs();
	
	public void followFacebook();

	public int getDensityDPI();

	public float getDisplayDensity();

	public String getExternalPicturesStorage();

	public String getExternalTmpStorage();

	public String getLocalStorage();
	
	/**
	 * Settings records this value as the initial install version and treats 0 as "not yet
	 * recorded", so a zero here would make it query the platform again on every call.
	 */
	public int getReleaseVersion();
	
	public float getPixelsPerInch();

	public boolean hasCamera();

	public boolean hasSharingClients();

	public void hideSystembar();

	public boolean isAdsVersion();
	
	public boolean isBannerAdsEnabled();
	
	public boolean isExtStorageAvailable();
	
	/**
	 * Settings.getInitialInstallVersion uses this to tell a fresh install from one that predates
	 * the stored install-version key.
	 */
	public boolean isFirstTimeRunAccordingToAppirater();
	
	public boolean isImmersiveModeEnabled();
	
	public boolean isInTrialPeriod();
	
	public boolean isInterstitialAdsEnabled();
	
	public boolean isKindleFire2();

	public boolean isKindleFireHD();

	public boolean isTablet();

	public void likeKoodlerDialog(int severity);
	
	public void moreApps();

	/**
	 * The picked image is delivered later through OnGetImage as a Texture, not returned from this
	 * call.
	 */
	public void pickFromGallery(OnGetImage callback);
	
	public void playHelpVideo(String videoKey);

	/**
	 * SoundManager calls this instead of its bundled clips once useSystemClickSound(true) has been
	 * set.
	 */
	public void playSystemClickSound();
	
	public void postToFacebook(String message);

	public void postToFacebook(byte[] rgba, int width, int height);
	
	public void rateKoodlerDialog(int severity);

	public void rateUs();
	
	public void remindRateUs();
	
	public void resetSharingClients();
	
	public void restoreSharingClients();

	public void rotateToLandscape();

	public void rotateToPortrait();

	public void share(String caption, String text);

	/**
	 * The two Runnables are the actions for the confirm and cancel choices of the dialog.
	 */
	public void showAlertDialog(String title, String message, Runnable okcallback, Runnable cancelcallback);

	public void showBannerAd(boolean show);

	public void showExtStorageErrorDialog();

	public void showInterstitialAd();

	public void showInterstitialAd(int interval);

	public void showNoSharingClientErrorDialog();

	public void showTrialEndDialog();
	
	public void showWelcomeMessage(Runnable runnable);
	
	public void startProgressDialog();

	public void startProgressDialog(Runnable callback);

	public void startProgressDialog(String title, String message);
	
	public void startProgressDialog(String title, String message, Runnable callback);

	public void takePicture(OnGetImage callback);
	
	public void updateToGallery(String filepath);

	/**
	 * Receives the most recent sharing targets as three separate lists of ids, display names and
	 * icon textures.
	 */
	public interface MostRecentSharingClientsUpdatedListener {
		public void onMostRecentSharingClientsUpdated(
				List<String> clientIds, 
				List<String> clientNames, 
				List<Texture> clientIcons);
	}

	/**
	 * Receives the Texture produced by takePicture or pickFromGallery.
	 */
	public interface OnGetImage {
		public void onGetImage(Texture tex);
	}
}
