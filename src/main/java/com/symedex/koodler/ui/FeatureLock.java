/*
 * Wraps a button in a Stack and, while its feature group stays locked, lays a badge over it,
 * disables it, and turns clicks into a rate or buy request. Every instance joins a static list.
 * The static lock() and unlock(int) walk that list to add or remove badges. Unlock state lives in
 * a Preferences store as the release version recorded per feature group. Static UnlockListeners
 * are told after each unlock so that other widgets can react.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class FeatureLock extends Stack {

	public static final int FEATURE_RATE = 1;
	public static final int FEATURE_PAID = 2;

	/**
	 * Group id (FEATURE_RATE or FEATURE_PAID) that selects the badge image and the unlock request.
	 */
	int mFeatureGroup;
	/**
	 * Release number of this feature; it counts as unlocked once the stored release for its group
	 * is at least this value.
	 */
	private int mFeatureRelease;
	/**
	 * When the initial install version is below this value the feature counts as unlocked; the
	 * short constructor passes 0.
	 */
	private int mLockAfter;
	
	private Button mLockedButton;
	private static final String FEATURE_PREF = "FeatureSmith";
	
	private Badge mBadge;
	private EventListener mClickListener;
	
	private static List<FeatureLock> Locks = new ArrayList<FeatureLock>();
	public static interface UnlockListener {
		void onUnlocked(int feature);
	}
	private static List<UnlockListener> mUnlockListeners = new ArrayList<UnlockListener>();
	
	public static void addUnlockListener(UnlockListener listener) {
		mUnlockListeners.add(listener);
	}
	
	public FeatureLock(Button button, int feature, int release) {
		this(button, feature, release, 0);
	}
	
	public FeatureLock(Button button, int feature, int release, int lockEnabledAfter) {
		mLockedButton = button;
		add(mLockedButton);
		
		mFeatureGroup = feature;
		mFeatureRelease = release;
		mLockAfter = lockEnabledAfter;
		
		if (isFeatureLocked(feature, release, lockEnabledAfter))
			initLock();
		
		Locks.add(this);
	}

	/**
	 * The click listener is added to the Stack rather than the disabled button, so taps anywhere
	 * on the locked widget still reach requestUnlock.
	 */
	private void initLock() {
		String image;
		switch (mFeatureGroup) {
		case FEATURE_RATE: image = "featurelock-rate"; break;
		case FEATURE_PAID: image = "featurelock-paid"; break;
		// Unknown groups fall back to the paid image when assertions are off.
		default: assert(false); image = "featurelock-paid"; 
		}
		add(mBadge = new Badge(this, image)); // Add lock image over button
		mLockedButton.setDisabled(true);
		addListener(mClickListener = new SingleClickListener() {
			@Override
			public void onClicked(InputEvent event, float x, float y) {
				SoundManager.instance().click();
				requestUnlock(mFeatureGroup);
			}
		});
	}
	
	/** Check the feature only for display purposes, in other word this exclude the trial period view 'InTrialperiod()' */
	public static boolean isFeatureLockEnabled(int feature, int release, int enabledAfter) {
		return Koodler.platform().isAdsVersion()
				&& !isFeatureUserUnlocked(feature, release, enabledAfter);
	}
	
	public static boolean isFeatureLockEnabled(FeatureLock lock) {
		return isFeatureLockEnabled(lock.mFeatureGroup, lock.mFeatureRelease, lock.mLockAfter);
	}
	
	/** Check the given feature group is or not locked */
	public static boolean isFeatureLocked(int feature, int release, int enabledAfter) {
		return Koodler.platform().isAdsVersion()
				&& !Koodler.platform().isInTrialPeriod()
				&& !isFeatureUserUnlocked(feature, release, enabledAfter);
	}

	public static boolean isFeatureLocked(FeatureLock lock) {
		return isFeatureLocked(lock.mFeatureGroup, lock.mFeatureRelease, lock.mLockAfter);
	}
	
	/** Check the given feature is or not unlocked by comparing the given release number with the already unlocked release matching the feature group */
	private static boolean isFeatureUserUnlocked(int feature, int release, int enabledAfter) {
		// A group with no stored value reads as -10000; e.g. release 5 with stored 7 is unlocked,
		// and release 5 with nothing stored is locked unless the install version is below
		// enabledAfter.
		assert(release <= 10000);
		String featurx = String.valueOf(feature);
		Preferences pref = Gdx.app.getPreferences(FEATURE_PREF);
		int unlocked = pref.getInteger(featurx, -10000);
		return Settings.getInitialInstallVersion() < enabledAfter || release <= unlocked;
	}
	
	/**
	 * The badge exists only while the lock is applied, so it serves as the locked flag.
	 */
	private boolean isLocked() {
		return mBadge != null;
	}

	private boolean isSameGroup(int feature) {
		return mFeatureGroup == feature;
	}
	
	/** Lock only feature matching enabling range and user licensing */
	public static void lock() {
		// Instances that already have a badge are skipped, so repeated calls never stack a second
		// badge.
		if (!Koodler.platform().isAdsVersion()) return;
		for (FeatureLock lock : Locks) {
			if (!lock.isLocked() && isFeatureLocked(lock.mFeatureGroup, lock.mFeatureRelease, lock.mLockAfter))
				lock.initLock();
		}
	}

	static void requestUnlock(int mFeatureGroup) {
		switch (mFeatureGroup) {
		case FEATURE_RATE: Koodler.onRateKoodler(mFeatureGroup); break;
		case FEATURE_PAID: Koodler.onBuyKoodler(mFeatureGroup); break;
		default: assert(false);
		}
	}

	private void unlock() {
		if (isLocked()) {
			removeListener(mClickListener);
			mClickListener = null;
			removeActor(mBadge);
			mBadge = null;
			mLockedButton.setDisabled(false);
		}
	}

	/** Unlock all feature matching the given feature group 
	 * @param feature feature group to unlock
	 */
	public static void unlock(int feature) {
		// Storing the current release marks every lock in this group whose release is at or below
		// it as unlocked, in this run and in later ones.
		int release = Koodler.platform().getReleaseVersion();
		Preferences pref = Gdx.app.getPreferences(FEATURE_PREF);
		pref.putInteger("" + feature, release);
		pref.flush();
		// Unlock all buttons matching feature group
		for (FeatureLock lock : Locks)
			if (lock.isSameGroup(feature))
				lock.unlock();
		// Listeners run after the badges are removed, and they receive the same group id.
		for (UnlockListener listener : mUnlockListeners)
			listener.onUnlocked(feature);
	}
	
	public Button getLockedButton() {
		return mLockedButton;
	}
	
	@Override
	public void layout() {
		super.layout();
		if (isLocked()) {
			float width = getPrefWidth(), height = getPrefHeight();
			// The offsets center the badge within the widget's pref size, allowing for a badge 1.2
			// times its own pref size.
			float x = (width - mBadge.getPrefWidth() * 1.2f) / 2.0f, y = (height - mBadge.getPrefHeight() * 1.2f) / 2.0f;  
			mBadge.moveBy(x, y);
		}
	}
	
	class Badge extends ImageButton {

		public Badge(FeatureLock lock, String image) {
			super(Resource.instance().getDrawable(image));
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// Shifting the point by the badge's own position makes it take hits at its moved
			// location inside the stack.
			return super.hit(getX() + x, getY() + y, touchable);
		}
		
	}
	
}
