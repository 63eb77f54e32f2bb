/*
 * Keeps process-wide static flags about this install. The first group compares the release version
 * with the one last saved in the default SharedPreferences. The second tracks an ads-free trial
 * window, counted in whole days from the package's install and update times. init fills the
 * version flags and is called by each version getter. updateTrialInfo must run before
 * isInTrialPeriod or isFirstRunAfterTrialEnd return anything but false, and dispose resets all
 * five fields.
 */
package com.symedex.koodler.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.Date;

public class AppInfo
{
	private static float mCurrentRelease = 0;
	private static boolean mFirstRunAfterInstall = false;
	private static boolean mFirstRunAfterUpdate = false;
	private static boolean mInTrialPeriod = false;
	private static boolean mFirstRunAfterTrialEnd = false;

	private static Date apkInstallTime(PackageInfo pi)
	{
		return new Date(pi.firstInstallTime);
	}

	private static Date apkUpdateTime(PackageInfo pi)
	{
		return new Date(pi.lastUpdateTime);
	}

	public static void dispose()
	{
		mCurrentRelease = 0;

		mFirstRunAfterInstall = false;
		mFirstRunAfterUpdate = false;

		mInTrialPeriod = false;
		mFirstRunAfterTrialEnd = false;
	}

	public static float getCurrentReleaseVersion(Context context)
	{
		init(context);

		return mCurrentRelease;
	}

	public static void init(Context context)
	{
		final String eula = "eula";

		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// versionName is read as a float, so "1.2" becomes 1.2f; it is compared with the
			// release saved under the eula key, which is 0 if none was saved.
			final float currentRelease = Float.parseFloat(packageInfo.versionName);
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			float lastRelease = prefs.getFloat(eula, 0);

			mCurrentRelease = currentRelease;

			// Example: saved 0 and current 1.2 make the first-run-after-install flag true and
			// store 1.2, while saved 1.1 sets the first-run-after-update flag instead. When the
			// release has not grown, the flags keep whatever earlier calls in this process set.
			if (currentRelease > lastRelease)
			{
				mFirstRunAfterInstall = (lastRelease == 0);
				mFirstRunAfterUpdate = (lastRelease != 0) && (currentRelease > lastRelease);

				// Save valuable in preferences
				SharedPreferences.Editor editor = prefs.edit();
				editor.putFloat(eula, currentRelease);
				editor.commit();
			}
		}
		catch (PackageManager.NameNotFoundException x)
		{
		}
	}

	public static boolean isFirstRunAfterInstall(Context context)
	{
		init(context);

		return mFirstRunAfterInstall;
	}

	public static boolean isFirstRunAfterTrialEnd()
	{
		return mFirstRunAfterTrialEnd;
	}

	public static boolean isFirstRunAfterUpdate(Context context)
	{
		init(context);

		return mFirstRunAfterUpdate;
	}

	public static boolean isInTrialPeriod()
	{
		return mInTrialPeriod;
	}

	/**
	 * Milliseconds, the same unit as Date.getTime().
	 */
	static final long ONE_HOUR = 3600000;
	static final long ONE_DAY = ONE_HOUR * 24;
	
	public static void updateTrialInfo(Context context, int trialInstallDays, int trialInUpdateDays)
	{
		try {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			final long lastTimeAlive = prefs.getLong("last-trial-update", 0);

			Long currentTime = new Date().getTime();

			// A clock more than an hour behind the last recorded check turns the trial off and
			// writes nothing, so last-trial-update keeps its later value.
			if (currentTime < lastTimeAlive - ONE_HOUR)
			{	// system time is earlier than the last recorded update
				mInTrialPeriod = false;
				mFirstRunAfterTrialEnd = false;
			}
			else
			{
				Date installDate = apkInstallTime(pi);
				// Whole days since install, by integer division: an install 3 days and 5 hours ago
				// gives 3, which is inside a 7-day trial. A negative value comes from an install
				// time in the future and counts as outside.
				long diff = (currentTime - installDate.getTime()) / ONE_DAY;
				boolean inTrialInstallPeriod = (diff >= 0) && (diff < trialInstallDays);
				Date updateDate = apkUpdateTime(pi);
				diff = (currentTime - updateDate.getTime()) / ONE_DAY;
				boolean inTrialUpdatePeriod = (diff >= 0) && (diff < trialInUpdateDays);

				// Either window is enough. For example, an old install updated 30 hours ago gives
				// diff 1, so it is in trial when trialInUpdateDays is 2 or more.
				mInTrialPeriod = inTrialInstallPeriod || inTrialUpdatePeriod;
				mFirstRunAfterTrialEnd = false;

				SharedPreferences.Editor editor = prefs.edit();
				final String key = "ads-free-trial-key";
				editor.putLong("last-trial-update", currentTime);

				if (!mInTrialPeriod)
				{
					// The stored value makes the trial-end flag fire once: the first run outside
					// the trial finds 0 and writes 1, and later runs find 1.
					mFirstRunAfterTrialEnd = (prefs.getInt("ads-free-trial-key", 0) == 0);
					if (mFirstRunAfterTrialEnd)
					{
						editor.putInt(key, 1);
					}
				}
				editor.commit();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			mInTrialPeriod = false;
			mFirstRunAfterTrialEnd = false;
		}
	}
}
