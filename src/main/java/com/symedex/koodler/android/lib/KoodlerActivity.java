/*
 * Hosts the libGDX app as its Android activity and acts as its platform layer. Engine code calls
 * the PlatformToolbox methods, and many of them post work to the UI thread through mUIHandler. The
 * activity answers with dialogs, intents, storage paths and display facts. onCreate must run
 * first: it sets up Settings and orientation, creates the storage directories, initialises the
 * native context and then builds mKoodler, mToolbox and mPngSharing, which later methods rely on.
 * Image requests share one pending callback, mOnGetImage: pickFromGallery or takePicture sets it,
 * onActivityResult routes the result back, and LoadImage decodes the image and turns it into a
 * texture.
 */
package com.symedex.koodler.android.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.symedex.c.AppRater;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.PlatformToolbox;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SystemInfo;
import com.symedex.koodler.ui.NetworkConnectivityListener;
import com.symedex.ui.MediaProgressListener;
import com.symedex.ui.ProgressTask;
import com.symedex.ui.Toolbox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class KoodlerActivity extends AndroidApplication implements PlatformToolbox {
	/**
	 * These request codes are checked in onActivityResult only after an open Facebook dialog and
	 * PngSharing have had the chance to claim the result.
	 */
	private static final int REQUEST_CODE_PICK_FROM_GALLERY = 1001;
	private static final int REQUEST_CODE_TAKE_PICTURE = 1002;

	static {
		// The shared C++ runtime is loaded before the app's native library, once when the class is
		// initialised and before any instance exists.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("Koodler");		
	}
	
	/**
	 * This value is static and cached across instances. Null means it has not been checked yet,
	 * and isDebugBuild fills it on its first call.
	 */
	static private Boolean mIsDebugBuild = null;
	
	private Toast mExitToast;
	/**
	 * This flag is true for 1000 ms after a back tap that mKoodler did not consume. A second tap
	 * inside that window exits the activity.
	 */
	boolean m2ndTapBackToExit = false;
	
	
	protected Toolbox mToolbox;	
	protected PngSharing mPngSharing;
	
	private float mDisplayDensity;
	private boolean mExtStorageAvailable;
	
	protected Koodler mKoodler;
	protected Handler mUIHandler;
	
	BroadcastReceiver mConnectivityChangedReceiver;
	/**
	 * The field is volatile so readers of isNetworkAvailable on other threads see what the
	 * receiver last wrote. It starts true, so the network is assumed available until a broadcast
	 * reports otherwise.
	 */
	volatile boolean mIsNetworkAvailable = true;
	/**
	 * This flag is set after the first broadcast that changes availability. Until then, listeners
	 * added later receive no initial callback.
	 */
	boolean mNetworkListeningStarted = false;
	List<NetworkConnectivityListener> mNetworkConnectivityListeners = new ArrayList<NetworkConnectivityListener>();
	
	FacebookDialog mFacebookDialog;
	
	OnGetImage mOnGetImage;
	/**
	 * The camera writes its full-size shot into this file. It is deleted after the loaded image is
	 * handed over, after a failed or cancelled load, or when the capture itself is cancelled.
	 */
	File mTakePictureTmpFile;
	
	
	/**
	 * This method locks on the activity, the same monitor as showExitToast. The delayed reset in
	 * onBackPressed and the second-tap path can therefore clear the toast without racing its
	 * creation.
	 */
	final synchronized void cancelExitToast() {
		if (mExitToast != null) {
			mExitToast.cancel();
			mExitToast = null;
		}
	}
	
	/**
	 * An orientation is requested only when it differs from the one Settings records, unless force
	 * is set. Example: Settings says portrait and SENSOR_LANDSCAPE is asked, so doit is true. If
	 * Settings already says landscape, nothing happens unless force is true. onCreate forces it,
	 * so the saved orientation is always applied at startup.
	 */
	private void changeOrientation(int orientation, boolean force) {
		boolean doit =
			(Settings.isPortrait()  && orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) ||
			(Settings.isLandscape() && orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		if (force || doit) setRequestedOrientation(orientation);
	}

	abstract protected String getGoogleDeveloperKey();
	
	private boolean isAmazonStoreInstalled() {
		return mToolbox.isPackageInstalled("com.amazon.venezia");
	}

	private boolean isGooglePlayStoreInstalled() {
		return mToolbox.isPackageInstalled("com.android.vending");
	}
	
	/**
	 * The guard means a result that arrives with no pending callback starts no load. onFinished is
	 * handed to LoadImage, which runs it after success, failure or cancel.
	 */
	private void onGetImage(Uri imageUri, Runnable onFinished) {
		assert mOnGetImage != null;
		if (mOnGetImage != null) {
			new LoadImage(this, imageUri, onFinished).execute();			
		}
	}
	
	private void onPickFromGallery(Uri imageUri) {
		onGetImage(imageUri, null);
	}
	
	/**
	 * Deleting the temp file is passed as the finish step, so the file is removed only after
	 * LoadImage is done with its URI.
	 */
	private void onTakePicture() {
		assert mTakePictureTmpFile != null;
		if (mTakePictureTmpFile != null) {
			onGetImage(Uri.fromFile(mTakePictureTmpFile), new Runnable() {
				@Override
				public void run() {
					mTakePictureTmpFile.delete();
				}			
			});
		}
	}
	
	private synchronized void showExitToast() {
		// The previous toast is cancelled first, so repeated first taps replace the toast instead
		// of queueing more.
		if (mExitToast != null) mExitToast.cancel();
		mExitToast = Toast.makeText(this, Html.fromHtml("Click <b>BACK</b> again to exit"), Toast.LENGTH_LONG);
		mExitToast.show();
	}
	
	/**
	 * The like dialog needs a network connection. Without one, only a toast with the network error
	 * title appears and no feature is unlocked.
	 */
	final void showLikeKoodlerDialog(final int featureGroup) {
		if (mToolbox.hasNetworkConnection()) {
			new LikeDialog(this, featureGroup).show();			
		} else {
			Toast.makeText(this, R.string.network_error_dialog_title, Toast.LENGTH_LONG).show();
		}
	}
	
	final void showRateKoodlerDialog(final int featureGroup) {
		// The confirm button opens the rating flow and then unlocks featureGroup straight away;
		// the unlock does not wait on any outcome from rateUs. The cancel button has no action.
		InqueryDialog dialog = new InqueryDialog(
			this/*context*/, 
			getString(R.string.feature_lock_rateit_message), 
			getString(R.string.feature_lock_rateit_button), 
				new Runnable() {
					@Override
					public void run() {
						rateUs();
						mKoodler.unlockFeature(featureGroup);
					}
				}, 
			getString(R.string.feature_lock_rateit_cancel_button), 
				null, 
				R.style.dialog);
		
		dialog.show();
	}
	
	@Override
	public void addListener(final MostRecentSharingClientsUpdatedListener listener) {
		// The engine listener is wrapped in a PngSharing listener, and the three parallel lists
		// are forwarded unchanged.
		mPngSharing.addListener(new PngSharing.ClientsUpdatedListener() {			
			@Override
			public void onClientsUpdated(
				List<String> clientNames,
				List<String> clientLabels,
				List<Texture> clientIcons) {
				listener.onMostRecentSharingClientsUpdated(clientNames, clientLabels, clientIcons);
			}
		});
	}

	@Override
	public void addListener(NetworkConnectivityListener listener) {
		// The listener is added before the receiver exists, so the very first broadcast reaches
		// it. The first call creates and registers the receiver. Later calls only append and, if a
		// change has already been seen, give the new listener the current state at once.
		mNetworkConnectivityListeners.add(listener);
		if (mConnectivityChangedReceiver == null) {
			mConnectivityChangedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						boolean wasNetworkAvailable = mIsNetworkAvailable;						
						// EXTRA_NO_CONNECTIVITY true means no network. A missing extra defaults to
						// false, which counts as available.
						mIsNetworkAvailable = !extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
						// Only real transitions notify the listeners. Example: two broadcasts both
						// reporting offline produce one callback. Broadcasts without extras are
						// ignored entirely.
						if (wasNetworkAvailable != mIsNetworkAvailable) {
							mNetworkListeningStarted = true;
							for (NetworkConnectivityListener l : mNetworkConnectivityListeners) {
								l.onConnectivityChanged(mIsNetworkAvailable);
							}
						}
					}
				}				
			};
			registerReceiver(mConnectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} else {
			if (mNetworkListeningStarted) {
				listener.onConnectivityChanged(mIsNetworkAvailable);
			}
		}
	}
	
	@Override
	public void buyFullVersion() {}
	
	@Override
	public void buyKoodlerDialog() {}
	
	@Override
	public void chooseAndShare(String description) {
		mPngSharing.share(description);
	}
	
	/**
	 * Clearing the field lets onActivityResult route results normally again and makes
	 * isFacebookDialogVisible return false. Then the interstitial ad hook runs.
	 */
	public void dismissFacebookDialog() {		
		mFacebookDialog = null;
		showInterstitialAd();
	}
	
	@Override
	public void dismissProgressDialog() {
		mToolbox.hideProgressDialog();
	}

	@Override
	public void emailUs() {
		// The body lists brand, model, device, kernel and build versions, API level, CPU ABI,
		// display size and the GL vendor and renderer. It is sent through a chooser, and the toast
		// covers devices with nothing that can handle the message type.
		String destination = getString(R.string.symedex_email);

		String emailBody = "\n\n\nPlease feel free to remove the device information if it is not related to your feedback.";		
		emailBody += "\nDevice Infos:";
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String device = android.os.Build.DEVICE;
		emailBody += "\n  Model: " + brand +  ":" + model + ":" + device;			
		String osVersion = System.getProperty("os.version");
		String incremental = android.os.Build.VERSION.INCREMENTAL;
		emailBody += "\n  OS Version: " + osVersion + " (" + incremental + ")";					
		String apiVersion = "" + Build.VERSION.SDK_INT;
		emailBody += "\n  OS API Level: " + apiVersion;
		String abi = Build.CPU_ABI;
		emailBody += "\n  CPU: " + abi;			
		Point resolution = new Point();
	    // getSize reports the usable size of the default display, which can differ from the real
	    // size that onCreate passes to Settings.
	    getWindowManager().getDefaultDisplay().getSize(resolution);
		emailBody += "\n  Display: " + resolution.x + "x" + resolution.y;
		String gpu = Gdx.gl20.glGetString(GL20.GL_VENDOR) + "-" + Gdx.gl20.glGetString(GL20.GL_RENDERER);	
		emailBody += "\n  GPU: " + gpu;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{destination});
		intent.putExtra(Intent.EXTRA_SUBJECT, "User feedback on Koodler");
		intent.putExtra(Intent.EXTRA_TEXT, emailBody);

		try {
			// The overridden startActivity is used here, so the main screen is told to skip saving
			// its states before the chooser opens.
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(KoodlerActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * From KitKat on, the libGDX immersive mode is used. Earlier releases fall back to the
	 * toolbox's legacy bar hiding. isImmersiveModeEnabled uses the same threshold.
	 */
	protected void enableImmersiveMode() {
		 if (Toolbox.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			 useImmersiveMode(true);
		 } else {
			 mToolbox.hideSystemBarsLegacy();
		 }
	}

	@Override
	public void followFacebook() {
		mToolbox.followFacebookPage(getString(R.string.facebook_page));
	}

	@Override
	public int getDensityDPI() {
		final int displayDensityDpi = getResources().getDisplayMetrics().densityDpi;
		switch (displayDensityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return PlatformToolbox.DENSITY_LOW;
		case DisplayMetrics.DENSITY_MEDIUM:
			return PlatformToolbox.DENSITY_MEDIUM;
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_HIGH:
			return PlatformToolbox.DENSITY_HIGH;
		case DisplayMetrics.DENSITY_XHIGH:
		case DisplayMetrics.DENSITY_400:
			return PlatformToolbox.DENSITY_XHIGH;
		case DisplayMetrics.DENSITY_XXHIGH:
		case DisplayMetrics.DENSITY_560:
			return PlatformToolbox.DENSITY_XXHIGH;
		case DisplayMetrics.DENSITY_XXXHIGH:
			return PlatformToolbox.DENSITY_XXXHIGH;
		default:
			return PlatformToolbox.DENSITY_UNKNOWN;
		}
	}

	@Override
	public float getDisplayDensity() {
		return mDisplayDensity;
	}
	
	@Override
	public String getExternalPicturesStorage() {
		// This returns the app's own subfolder of the public Pictures directory. onCreate creates
		// it only when external media is mounted.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + 
				File.separator + "Koodler";
	}

	@Override
	public String getExternalTmpStorage() {
		return getExternalCacheDir().getAbsolutePath();
	}

	@Override
	public String getLocalStorage() {
		return getFilesDir().getAbsolutePath();
	}

	@Override
	public float getPixelsPerInch() {
		// Pixels per inch is the density scale times the 160 dpi baseline. Example: a scale of 2.0
		// gives 320.
		return getDisplayDensity() * DisplayMetrics.DENSITY_DEFAULT;
	}
	
	@Override
	public int getReleaseVersion() {
		return mToolbox.getReleaseVersion();
	}

	public Toolbox getToolbox() {
		return mToolbox;
	}
	
	@Override
	public boolean hasCamera() {
		return Camera.getNumberOfCameras() > 0;
	}
	
	@Override
	public boolean hasSharingClients() {
		return mPngSharing.hasClient();
	}
	
	@Override
	public void hideSystembar() {
		enableImmersiveMode();
	}
	
	@Override
	public boolean isAdsVersion() {
		// Override me.
		return false;
	}
	
	@Override
	public boolean isBannerAdsEnabled() {
		// Override me if you really need independent from interstitial ads!
		return isAdsVersion();
	}
	
	public boolean isDebugBuild() {
		// The check runs once per process, because the cached Boolean is static.
		if (mIsDebugBuild == null) mIsDebugBuild = mToolbox.checkDebugBuild();
		return mIsDebugBuild;
	}
	
	@Override
	public boolean isExtStorageAvailable() {
		return mExtStorageAvailable;
	}
	
	public boolean isFacebookDialogVisible() {
		return mFacebookDialog != null;
	}
	
	@Override
	public boolean isFirstTimeRunAccordingToAppirater() {
		return AppRater.isFirstLaunch(this);
	}
	
	@Override
	public boolean isImmersiveModeEnabled() {
		return Toolbox.getSdkVersion() >= Build.VERSION_CODES.KITKAT;
	}

	@Override
	public boolean isInTrialPeriod() {
		return false;
	}
	
	@Override
	public boolean isInterstitialAdsEnabled() {
		// Override me if you really need!
		return isAdsVersion();
	}
	
	@Override
	public boolean isKindleFire2() {
		return Toolbox.isKindleFire2();
	}
	
	@Override
	public boolean isKindleFireHD() {
		return Toolbox.isKindleFireHD();
	}
	
	public boolean isNetworkAvailable() {
		return mIsNetworkAvailable;
	}
	
	@Override
	public boolean isTablet() {
		// The device counts as a tablet if the resource flag says so or if either device-model
		// check matches.
		return getResources().getBoolean(R.bool.isTablet) ||
			 isKindleFire2() || isKindleFireHD();
	}
	
	@Override
	public void likeKoodlerDialog(final int featureGroup) {
		// The dialog is built inside a runnable posted to mUIHandler, so it is created on the UI
		// thread whichever thread calls this method.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showLikeKoodlerDialog(featureGroup);
			}			
		});
	}
	
	protected AndroidApplicationConfiguration makeCfg() {
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// This asks for four multisample samples, a hidden status bar and immersive mode.
		// Subclasses can override it to change the configuration.
		cfg.numSamples = 4;
		cfg.hideStatusBar = true; 
		cfg.useImmersiveMode = true;
		return cfg;
	}
	
	@Override
	public void moreApps() {
		// The default is the market-scheme URL when the Play Store package is installed, otherwise
		// the web URL. The appstore resource can then swap in a store-specific URL, but only when
		// a matching package is installed. The SlideME value keeps the default.
		String marketUrl = getString(isGooglePlayStoreInstalled() ? 
			R.string.google_market_url_all_apps : R.string.google_web_market_url_all_apps);		
		String appstore = getString(R.string.appstore);
		
		if (appstore.equals("Amazon")) {
			if (isAmazonStoreInstalled()) {
				marketUrl = getString(R.string.amazon_market_url_all_apps);
			}			
		} else if (appstore.equals("SlideME")) {
			// Nothing to do here.			
		} else if (appstore.equals("Opera")) {
			if (mToolbox.isPackageInstalled("com.opera.browser") ||
				mToolbox.isPackageInstalled("com.opera.mini.android") ||
				mToolbox.isPackageInstalled("com.opera.browser.classic") ||
				mToolbox.isPackageInstalled("com.opera.mini.android.yandex")) {
				marketUrl = getString(R.string.opera_web_market_url_all_apps);
			}			
		}
		
		mToolbox.openMarketUrl(marketUrl);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An open Facebook dialog takes every result, even ones carrying this activity's own
		// request codes. PngSharing is asked next, and only unclaimed results reach the switch.
		if (mFacebookDialog != null) {
			mFacebookDialog.onActivityResult(requestCode, resultCode, data);
			return;
		}		
		if (mPngSharing.onActivityResult(requestCode, resultCode, data)) return;
		
		switch (requestCode) {
		case REQUEST_CODE_PICK_FROM_GALLERY:
			if (resultCode == RESULT_OK) onPickFromGallery(data.getData());	
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				onTakePicture();
			} else {
				// A cancelled or failed capture deletes the temp file right away. mOnGetImage is
				// not cleared on this path.
				assert mTakePictureTmpFile != null;
				if (mTakePictureTmpFile != null) mTakePictureTmpFile.delete();				
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Let the app handle the back event first; otherwise a second tap exits.
		if (mKoodler.onBackPressed()) return;
		
		// On the second tap the main screen is made to save its states, and the real back handling
		// runs 100 ms later through the superclass.
		if (m2ndTapBackToExit) {
			cancelExitToast();
			mKoodler.getMainScreen().setForceSaveStates();
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					KoodlerActivity.super.onBackPressed();					
				}
			}, 100);
		} else {
			showExitToast();
			m2ndTapBackToExit = true;
			// This reset disarms the second-tap window and removes the toast once 1000 ms have
			// passed.
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					cancelExitToast();
					m2ndTapBackToExit = false;
				}
			}, 1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. Settings must hold the display sizes before the orientation is
		// applied. mUIHandler must exist before showExtStorageErrorDialog posts to it. The native
		// context must be initialised before the engine and toolbox are built.
		super.onCreate(savedInstanceState);
		
		AppInfo.init(this);
		
		{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
		    display.getMetrics(displayMetrics);
		    // size starts at the metrics size. It is overwritten with the real display size only
		    // on KitKat or later and only if the reflective getRealSize call succeeds.
		    Point size = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
		    if (getVersion() >= Build.VERSION_CODES.KITKAT) {
		    	try {
		    		ClassReflection.getMethod(Display.class, "getRealSize", Point.class).invoke(display, size);
		    	} catch (Exception e) {
		    		log("DEBUG", "getRealSize() : " + e.toString());
		    	}
		    }
		    
		    Settings.init(isTablet(), displayMetrics.widthPixels, displayMetrics.heightPixels, size.x, size.y);
		}
		
		SharedPreferences prefs = getSharedPreferences(Settings.PREFS, MODE_PRIVATE);
		// The stored orientation is applied with force, so the request happens even when Settings
		// already matches it.
		int orientation = prefs.getInt(Settings.KEY_ORIENTATION, Settings.DEFAULT_ORIENTATION);
		if (orientation == Settings.PORTRAIT) {			
			rotateToPortrait(true);
		} else {						
			rotateToLandscape(true);
		}
				
		mUIHandler = new Handler();
		
		String internalStorage = getLocalStorage();
		
		{
			File f = new File(internalStorage); 
			if (!f.exists()) f.mkdirs();
		}
		
		// This keeps its initial value unless external media is mounted and both directories were
		// set up. It is passed to the native context as it is.
		String publicPicturesStorage = "";
		mExtStorageAvailable = false;
		// Any exception while checking or creating the external directories leaves
		// mExtStorageAvailable false. The finally block then queues the storage error dialog.
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
								
				{
					File f = new File(getExternalTmpStorage());
					if (!f.exists()) f.mkdirs();
				}
				
				{
					File f = new File(publicPicturesStorage = getExternalPicturesStorage()); 
					if (!f.exists()) f.mkdirs();
				}
				
				mExtStorageAvailable = true;
			}
		} catch (Exception e) {
		} finally {
			// External storage is needed by this app.
			if (!mExtStorageAvailable) {
				showExtStorageErrorDialog();
			}
		}

		JniContext.init(
			this, 
			getAssets(),
			internalStorage,
			publicPicturesStorage);		
		
		// The engine instance is created after JniContext.init. The display density is read last,
		// once mToolbox exists.
		mKoodler = Koodler.initInstance(new Koodler(), this);
		mToolbox = new Toolbox(this);		
		mPngSharing = new PngSharing(this);
		
		mDisplayDensity = mToolbox.readDisplayDensity();
	}

	@Override
	protected void onDestroy() {
		// The native context is released before the superclass teardown runs.
		JniContext.dispose();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The receiver is registered only while the activity is resumed, and only once some
		// listener has created it. Broadcasts during a pause are missed, so availability is
		// compared against the last value seen.
		if (mConnectivityChangedReceiver != null) unregisterReceiver(mConnectivityChangedReceiver);		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (mConnectivityChangedReceiver != null) registerReceiver(mConnectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// The most recent sharing clients are saved on every stop, before AppInfo is disposed.
		mPngSharing.updateMostRecentClients();

		AppInfo.dispose();
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// From KitKat on, hideStatusBar is false only for the superclass call and then set back to
		// true. Other reads of the flag still see true.
		if (Toolbox.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			this.hideStatusBar = false;
			super.onWindowFocusChanged(hasFocus);
			this.hideStatusBar = true;
		} else {
			super.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void pickFromGallery(OnGetImage onGetImage) {
		// The interstitial hook runs first. The picker is launched only if some activity can
		// handle an image ACTION_PICK.
		showInterstitialAd();
		
		assert mOnGetImage == null;
		mOnGetImage = onGetImage;
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CODE_PICK_FROM_GALLERY);
		}
	}
	
	@Override
	public void playHelpVideo(String videoId) {
		// The developer key from the subclass and the video id go to the player activity as
		// extras.
		Intent videoIntent = new Intent(this, YouTubePlayerActivity.class);
		videoIntent.putExtra("com.symedex.koodler.DEVELOPER.KEY", getGoogleDeveloperKey());
		videoIntent.putExtra("com.symedex.koodler.VIDEO.ID", videoId);
		startActivity(videoIntent);
	}
	
	@Override
	public void playSystemClickSound() {
		// The click sound is played by the view holding focus, from a runnable posted to the UI
		// thread.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				getWindow()
					.getCurrentFocus()
					.playSoundEffect(SoundEffectConstants.CLICK);
			}			
		});
	}
	
	@Override
	public void postToFacebook(String description) {
		// While the dialog is stored, onActivityResult forwards every result to it.
		// dismissFacebookDialog clears it.
		assert mFacebookDialog == null;		
		mFacebookDialog = FacebookDialog.newInstance(description);
		mFacebookDialog.show(getFragmentManager());
	}

	@Override
	public void postToFacebook(byte[] png, int width, int height) {
		assert mFacebookDialog == null;		
		// This is the same as the text overload, but the dialog is built from encoded image bytes
		// and their dimensions.
		mFacebookDialog = FacebookDialog.newInstance(png, width, height);
		mFacebookDialog.show(getFragmentManager());
	}

	@Override
	public void rateKoodlerDialog(final int featureGroup) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showRateKoodlerDialog(featureGroup);
			}			
		});
	}
	
	@Override
	public void rateUs() {
		AppRater.rateApp(this);
	}

	@Override
	public void remindRateUs() {
		// AppRater.appLaunched is posted to the UI thread, so any prompt it shows is created
		// there.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				AppRater.appLaunched(KoodlerActivity.this);
			}
			
		});
	}
	
	@Override
	public void resetSharingClients() {
		mPngSharing.clearMostRecentClients();
	}
	
	@Override
	public void restoreSharingClients() {
		mPngSharing.restoreMostRecentClients();
	}
	
	@Override
	public void rotateToLandscape() {
		rotateToLandscape(false);
	}

	public void rotateToLandscape(boolean force /* = false */) {
		// Settings is updated after changeOrientation has read it. If the order were reversed, the
		// request would always be skipped unless forced. Settings ends up recording the last
		// requested orientation even when no request was made.
		changeOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, force);
		Settings.setLandscape();
	}
	
	@Override
	public void rotateToPortrait() {
		rotateToPortrait(false);
	}
	
	public void rotateToPortrait(boolean force /* = false */) {
		changeOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, force);
		Settings.setPortrait();
	}
	
	@Override
	public void share(String imagePath, String description) {
		mPngSharing.share(imagePath, description);
	}
	
	protected void showAlertDialog(String title, int icon, String text) {
		// With no actions, the positive button just closes the dialog and no negative button is
		// added.
		showAlertDialog(title, icon, text, null, null);
	}
	
	protected void showAlertDialog(
			String title, 
			int icon, 
			String text, 
			final Runnable continueAction,
			final Runnable cancelAction) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setPadding(32, 16, 32, 16);		

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(title)
			.setIcon(icon)
			.setView(textView);
		// The positive button closes the dialog in both cases, and runs continueAction only when
		// one is given.
		if (continueAction != null) {
			builder.setPositiveButton("Continued", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					continueAction.run();
				}
			});
		} else {
			builder.setPositiveButton("Continued", null);			
		}
		
		// When cancelAction is given, it runs from both the negative button and the cancel
		// listener, so back or outside-touch cancellation behaves like pressing Cancel.
		if (cancelAction != null) {
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					cancelAction.run();					
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAction.run();
				}
			});
		}
		
		builder.create().show();		
	}

	@Override
	public void showAlertDialog(final String title, final String text, final Runnable continueAction, final Runnable cancelAction) {
		// The dialog is built inside a runnable posted to the UI thread, with the alert icon.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(title, R.drawable.alert, text, continueAction, cancelAction);
			}			
		});
	}
	
	@Override
	public void showBannerAd(boolean show) {
		// Override me to show the banner ads.
	}
	
	@Override
	public void showExtStorageErrorDialog() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(
					getString(R.string.ext_storage_error_dialog_title),
					R.drawable.alert, 
					getString(R.string.ext_storage_error_dialog_message));				
			}			
		});
	}
	
	protected void showInfoDialog(int iconId, String message) {				
        final TextView view = new TextView(this);
        // The message is wrapped in bold coloured HTML, so any markup already in it is interpreted
        // too.
        view.setText(Html.fromHtml(String.format("<font color=\"#ffaa00\"><b>%s</b></font>", message)));
        view.setPadding(32, 32, 32, 32);
        view.setGravity(Gravity.CENTER);
        
        final AlertDialog dialog =  new AlertDialog
        		.Builder(this)
        		.setIcon(iconId)
        		.setView(view)
        		.create();
        
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        // A touch on the text dismisses the dialog straight away. The back key and touches outside
        // cancel it as well.
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return true;
			}
		});
        
        dialog.show();
	}

	@Override
	public void showInterstitialAd() {
		// An interval of 0 is passed to the overridable hook.
		showInterstitialAd(0);
	}
	
	@Override
	public void showInterstitialAd(int interval) {
		// Override me to show ads!
	}
	
	@Override
	public void showNoSharingClientErrorDialog() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(
					getString(R.string.no_sharing_client_error_dialog_title),
					R.drawable.alert, 
					getString(R.string.no_sharing_client_error_dialog_message));				
			}			
		});
	}
	
	@Override
	public void showTrialEndDialog() {
		// Override me to properly show a message
		// indicating that trial period has ended.
	}
	
	@Override
	public void showWelcomeMessage(final Runnable onDismiss) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				WelcomeMessage.show(KoodlerActivity.this, onDismiss);
			}			
		});
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Every launch through this activity, including the chooser, the help video and the
		// gallery picker, sets the skip flag on the main screen first.
		mKoodler.getMainScreen().setSkipSaveStates(true);
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The gallery and camera requests go through here, so they also set the skip flag before
		// the external activity opens.
		mKoodler.getMainScreen().setSkipSaveStates(true);
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void startProgressDialog() {
		startProgressDialog(null, null);		
	}
	
	@Override
	public void startProgressDialog(Runnable onShown) {
		startProgressDialog(null, null, onShown);		
	}
	
	@Override
	public void startProgressDialog(String title, String message) {
		mToolbox.showProgressDialog(title, message, R.layout.busy_indicator);
	}
	
	@Override
	public void startProgressDialog(String title, String message, Runnable onShown) {
		mToolbox.showProgressDialog(title, message, onShown, R.layout.busy_indicator);
	}
	
	@Override
	public void takePicture(OnGetImage onGetImage) {
		// Taking a picture needs external storage for the temp file, so without it nothing is
		// started and no callback is stored.
		if (!isExtStorageAvailable()) {
			showExtStorageErrorDialog();
			return;
		}
		
		showInterstitialAd();
		
		assert mOnGetImage == null;
		mOnGetImage = onGetImage;
		
		// The camera intent is launched only if some app can handle image capture. The temp file's
		// URI goes in EXTRA_OUTPUT, so the full image is written there instead of being returned
		// in the result.
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			assert mTakePictureTmpFile == null;
			// The field is reset before the try, so a failed creation leaves it null and the
			// launch below is skipped.
			mTakePictureTmpFile = null;
			try {
				// The file is created in the app-specific external directory. If creation throws,
				// the field stays null, no camera activity is started, the callback is dropped and
				// the storage error shows.
				mTakePictureTmpFile = File.createTempFile("take_picture_tmp", ".jpg", getExternalFilesDir(null));
			} catch (IOException e) {
				mOnGetImage = null;
				showExtStorageErrorDialog();
			}
			
			if (mTakePictureTmpFile != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePictureTmpFile));
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			}			
		}

	}
	
	@Override
	public void updateToGallery(String absolutePath) {
		mToolbox.refreshGallery(absolutePath);
	}
			
	/**
	 * The feature group is unlocked only when the user likes the page. Connection failure and
	 * dismissal do nothing.
	 */
	public class LikeDialog extends com.symedex.ui.LikeDialog {
		
		private int mFeatureGroup;
		
		public LikeDialog(Activity context, int featureGroup) {
			super(context, context.getString(R.string.facebook_page), R.style.dialog);
			this.mFeatureGroup = featureGroup;			
		}

		@Override
		protected void onConnectionFailed() {
		}

		@Override
		protected void onDismissed() {
		}

		@Override
		protected void onLiked() {
			KoodlerActivity.this.mKoodler.unlockFeature(mFeatureGroup);
		}			
	}

	/**
	 * Loads the chosen image in the background behind a progress dialog whose Cancel button
	 * cancels the dialog. Whatever the outcome, it clears mOnGetImage and runs mOnFinished. On
	 * success the image is handed over as a texture.
	 */
	class LoadImage extends ProgressTask<Bitmap> {
		Uri mImageUri;
		Runnable mOnFinished;
		
		public LoadImage(Context context, Uri uri, Runnable onFinished) {
			super(context, null, "Preparing to load...");
			getDialog().setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();					
				}	
			});
			mImageUri = uri;
			mOnFinished = onFinished;
		}
		
		private void toast(final int resId) {
			// The toast is posted to the UI thread, because toast may be reached from the
			// background load.
			KoodlerActivity.this.mUIHandler.post(new Runnable() {							
				@Override
				public void run() {
					Toast.makeText(KoodlerActivity.this, KoodlerActivity.this.getString(resId), Toast.LENGTH_LONG).show();
				}
			});			
		}
		
		/**
		 * A cancelled load shows the same failure message as a failed one.
		 */
		private void toastLoadingCanceled() {
			toastLoadingFailed();
		}
		
		private void toastLoadingFailed() {
			toast(R.string.loading_image_failed_message);			
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		protected Bitmap doInBackground(Void... params) {
			// The bitmap is limited to the GPU's maximum texture size. The listener posts progress
			// text to the dialog on the UI thread and lets the loader poll isCancelled to stop
			// early.
			final Bitmap bitmap = KoodlerActivity.this.mToolbox.loadBitmap(mImageUri, SystemInfo.getMaxTextureSize(), new MediaProgressListener() {
				
				private void postMessage(final String message) {
					KoodlerActivity.this.mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							getDialog().setMessage(message);								
						}
					});
				}

				@Override
				public boolean isCanceled() {
					return LoadImage.this.isCancelled();
				}

				@Override
				public void onDecoding(int imageWidth, int imageHeight) {
					postMessage(String.format("Decoding [%d x %d]... (may take a while)", imageWidth, imageHeight));					
				}

				@Override
				public void onDownloading(int imageWidth, int imageHeight) {
					postMessage(String.format("Downloading [%d x %d]... (may take a while)", imageWidth, imageHeight));
				}

				@Override
				public void onFinishing() {
					postMessage(String.format("Finishing..."));
				}

				@Override
				public void onPreparing() {
					postMessage("Preparing...");
				}
			});

			// A bitmap decoded after cancellation is recycled and discarded. Returning null sends
			// onPostExecute down the failure path.
			if (bitmap == null || isCancelled()) {
				if (bitmap != null) bitmap.recycle();
				return null;
			}
			
			return bitmap;		
		}
		
		/**
		 * Like a failed load, a cancelled one drops the callback and runs the finish (a camera
		 * shot's temp file is deleted).
		 */
		@Override
		protected void onCanceling() {
			KoodlerActivity.this.mToolbox.cancelLoading();
			toastLoadingCanceled();
			KoodlerActivity.this.mOnGetImage = null;
			if (mOnFinished != null) mOnFinished.run();
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				// The upload is posted to the libGDX render thread, where GL calls can be made. An
				// empty RGBA texture of the bitmap's size is created, the bitmap is uploaded into
				// it through GLUtils, and the texture is unbound and given linear filtering.
				Gdx.app.postRunnable(new Runnable() {					
					@Override
					public void run() {
						Texture resultTexture = new Texture(result.getWidth(), result.getHeight(), Pixmap.Format.RGBA8888);							
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resultTexture.getTextureObjectHandle());
						GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, result, 0);
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
						resultTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
						
						// The callback is cleared after use so the next pick or capture can set
						// it. The bitmap is recycled only after its pixels are uploaded, and the
						// finish step, such as deleting the temp file, runs last.
						KoodlerActivity.this.mOnGetImage.onGetImage(resultTexture);
						KoodlerActivity.this.mOnGetImage = null;
						
						result.recycle();
						
						if (mOnFinished != null) mOnFinished.run();
					}
				});				
			} else {
				// On failure the user sees a toast, the callback is dropped without being called,
				// and the finish step still runs.
				toastLoadingFailed();
				KoodlerActivity.this.mOnGetImage = null;
				if (mOnFinished != null) mOnFinished.run();
			}
		}
	}
}
