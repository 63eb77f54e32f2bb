/*
 * Holds app-wide settings in static state, split into two kinds. Some values live in the libGDX
 * Preferences file "koodler.settings": sound, saved orientation, run counters and the initial
 * install version. Others live only in memory: screen sizes, the current orientation and the info
 * text color. init must run first, because it sets the defaults and resets the sentinels that the
 * lazy getters test before loading and caching a stored value. setLandscape and setPortrait change
 * only the in-memory orientation, and updatePrefsOrientation writes that value out.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class Settings {

	public final static float SavePreviewScale = 0.2f;

	// Note: All UI action durations should be considered here.
	// general UI animation timing
	public static final float UIBounceInDuration = 0.35f;
	public static final float UIBounceOutDuration = 0.45f;
	public static final float UIFadeInDelay = 0.8f;
	public static final float UIFadeInDuration = 0.4f;
	public static final float UIFadeOutDelay = 0.5f;
	public static final float UIFadeOutDuration = 0.1f;

	/**
	 * A single shared instance that is changed in place, so the object returned by
	 * getInfoTextColor always reflects the latest setInfoTextColor.
	 */
	private static Color mInfoTextColor = new Color(Color.BLACK);

	private static int mLandscapeHeight;
	private static int mLandscapeWidth;

	public static void setInfoTextColor(Color color) {
		// Perceived brightness is computed with the BT.601 luma weights, and contrasting gray text
		// is chosen from it. White (1,1,1) gives 1.0 > 0.35, so the text is black. Pure blue gives
		// 0.114, so the text is light gray at 0.85.
		float n = (color.r * 0.299f + color.g * 0.587f + color.b * 0.114f);
		n = n > 0.35f ? 0.0f : 0.85f;
		mInfoTextColor.set(n, n, n, 1f);
	}
	
	private static int mLandscapeFullHeight;

	private static int mLandscapeFullWidth;

	// non-prefs settings
	private static int mNumOfAppRuns;

	private static int mFTRFxBrushMode;

	/**
	 * 0 means the value has not been loaded yet, which is why getInitialInstallVersion checks for
	 * it.
	 */
	private static int mInitialInstallVersion = 0;
	public static int getCurrentInstallVersion(){
		return Koodler.platform().getReleaseVersion();
	}
	public static int getInitialInstallVersion() {
		if (mInitialInstallVersion == 0){
			Preferences pref = getPrefs();
			mInitialInstallVersion = pref.getInteger(KEY_INITIAL_INSTALL_VERSION, 0);
			// Still 0 after reading means the key was never stored, so the value is decided once
			// here and persisted.
			if (mInitialInstallVersion == 0){
				if(!Koodler.platform().isFirstTimeRunAccordingToAppirater()) {
					// installed before version tracking: assume 2.4.0
					mInitialInstallVersion = 240;
					// For example, an install that predates the key is recorded as 240, while a
					// fresh install on release 300 is recorded as 300.
					pref.putInteger(KEY_INITIAL_INSTALL_VERSION, 240);
				} else
					// initial install: put it 
					pref.putInteger(KEY_INITIAL_INSTALL_VERSION,
							mInitialInstallVersion = Koodler.platform().getReleaseVersion());
				pref.flush();
			}
		}
		return mInitialInstallVersion;
	}
	
	public static boolean isFirstTimeRunFxBrushMode() {
		// Only the first call after init can return true, because the cached state becomes
		// STATE_FALSE right away. The stored flag defaults to STATE_TRUE when absent and is then
		// written as STATE_FALSE, so later launches return false. Without init the field stays 0
		// and this always returns false.
		if (mFTRFxBrushMode == STATE_UNKNOWN) {
			mFTRFxBrushMode = STATE_FALSE;
			Preferences pref = getPrefs();
			if (pref.getInteger(KEY_FIRST_TIME_RUN_FX_BRUSH_MODE, STATE_TRUE) == STATE_TRUE) {
				pref.putInteger(KEY_FIRST_TIME_RUN_FX_BRUSH_MODE, STATE_FALSE);
				pref.flush();
				return true;
			}
		}
		return false;
	}

	public static int getLandscapeFullHeight() {
		return mLandscapeFullHeight;
	}

	public static int getLandscapeFullWidth() {
		return mLandscapeFullWidth;
	}

	public static int getLandscapeHeight() {
		return mLandscapeHeight;
	}

	public static int getLandscapeWidth() {
		return mLandscapeWidth;
	}

	public static Color getInfoTextColor() {
		return mInfoTextColor;
	}

	public final static int LANDSCAPE = 0x01;

	public final static int PORTRAIT = 0x02;

	public static int DEFAULT_ORIENTATION;

	public static boolean DEFAULT_SOUND_ON;

	public final static String PREFS = "koodler.settings";

	public final static String KEY_ORIENTATION = "orientation";

	public final static String KEY_SOUND_ON = "sound-on";

	//! use when we need to update until certain version
	public final static String KEY_INITIAL_INSTALL_VERSION = "initial-installed-version";
	public static final String KEY_FIRST_TIME_RUN_APP = "FTR__App";
	public static final String KEY_FIRST_TIME_RUN_FX_BRUSH_MODE = "FTR__FXBrushMode";
	/**
	 * Negative sentinels kept distinct from one another and from the Java default of 0.
	 */
	private final static int STATE_UNKNOWN = -1;
	private final static int STATE_TRUE = -2;
	private final static int STATE_FALSE = -3;

	private static int mOrientation;

	private static Preferences getPrefs() {
		return Gdx.app.getPreferences(PREFS);
	}

	/**
	 * Returns DEFAULT_ORIENTATION when nothing is stored, so it needs init first; before that the
	 * default is 0, which is neither LANDSCAPE nor PORTRAIT.
	 */
	public static int getPrefsOrientation() {
		Preferences pref = getPrefs();
		return pref.getInteger(KEY_ORIENTATION, DEFAULT_ORIENTATION);
	}
	
	/**
	 * Callers pass the landscape dimensions; the assert only checks that width exceeds height when
	 * assertions are enabled.
	 */
	public static void init(boolean landscape, 
			int landscapeWidth, 
			int landscapeHeight, 
			int landscapeFullWidth,
			int landscapeFullHeight) {
		
		DEFAULT_ORIENTATION = landscape ? LANDSCAPE : PORTRAIT;
		DEFAULT_SOUND_ON = true;
		mOrientation = Settings.DEFAULT_ORIENTATION;

		mLandscapeWidth = landscapeWidth;
		mLandscapeHeight = landscapeHeight;
		mLandscapeFullWidth = landscapeFullWidth;
		mLandscapeFullHeight = landscapeFullHeight;
		assert(mLandscapeWidth > mLandscapeHeight);
		
		// -1 and STATE_UNKNOWN force the first-run checks to read preferences again after each
		// init.
		mNumOfAppRuns = -1;
		mFTRFxBrushMode = STATE_UNKNOWN;
	}

	public static boolean isFirstTimeRun() {
		// The stored run count is incremented once per process, and repeat calls reuse the cached
		// value. With no stored count, 0 becomes 1 and the method returns true; on the next launch
		// 1 becomes 2 and it returns false.
		if (mNumOfAppRuns == -1) {
			Preferences pref = getPrefs();
			int nRuns = pref.getInteger(KEY_FIRST_TIME_RUN_APP, 0);
			mNumOfAppRuns = ++nRuns;
			pref.putInteger(KEY_FIRST_TIME_RUN_APP, mNumOfAppRuns);
			pref.flush();
		}
		return mNumOfAppRuns == 1;
	}

	public static boolean isLandscape() {
		return mOrientation == LANDSCAPE;
	}

	public static boolean isPortrait() {
		return mOrientation == PORTRAIT;
	}

	/**
	 * Reads preferences on every call; SoundManager calls it once at construction.
	 */
	public static boolean isSoundOn() {
		Preferences pref = getPrefs();
		return pref.getBoolean(KEY_SOUND_ON, DEFAULT_SOUND_ON);
	}

	public static void setLandscape() {
		mOrientation = LANDSCAPE;
	}

	public static void setPortrait() {
		mOrientation = PORTRAIT;
	}

	public static void setSoundOn(boolean soundOn) {
		Preferences pref = getPrefs();
		pref.putBoolean(KEY_SOUND_ON, soundOn);
		pref.flush();
	}

	/**
	 * Persists only the in-memory orientation set by setLandscape or setPortrait.
	 */
	public static void updatePrefsOrientation() {
		Preferences pref = getPrefs();
		pref.putInteger(Settings.KEY_ORIENTATION, mOrientation);
		pref.flush();
	}
}
