package com.symedex.c;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a prompt asking the user to rate the app.
 */
@SuppressLint("Assert")
public class AppRater
{
	/**
	 * Package-visible so RateClickListener can pass this pair to buildRateIntent as the primary
	 * and fallback URIs.
	 */
	static String storeUri,
							webUri;
	/**
	 * Pair used by openSecondaryRate. configure leaves it unchanged when storeId is null.
	 */
	private static String storeUriAlt,
							webUriAlt;
	private static String message,
							storeUriFormat,
		    				webUriFormat;
	
	public static String getMessage() { return message; }
	
	/**
	 * Triggers the appearance of the rate prompt based on configuration
	 * @param c
	 */
	public static void appLaunched(Context c) {

		// Call once per launch. Every call counts a launch and commits it, whether or not the
		// prompt appears.
		Resources res = c.getResources();
		SharedPreferences prefs = getPrefs(c);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Get shared preferences
		long launchCount = prefs.getLong("launch_count", 0);
	    long firstLaunch = prefs.getLong("date_firstlaunch", 0);
	    long remindLater = prefs.getLong("date_reminder_pressed", 0);
	    
	    /* determine saved app version
	     * if new version, reset launch count for updated app */
	    try {
			// A changed versionCode restarts only the launch count. The first-launch and reminder
			// dates are kept. If the lookup throws, counting simply continues.
			PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			int versioncode = pinfo.versionCode;
			
            if (prefs.getInt("versioncode", 0) != versioncode) {
                launchCount = 0;
            } 
            editor.putInt("versioncode", versioncode);
            
		} catch (Exception e) { /* nothing */ }
        
        // count launch
	    launchCount++;
	    editor.putLong("launch_count", launchCount);
        
	    // record the date of the first launch
	    if (firstLaunch == 0) {
	    	firstLaunch = System.currentTimeMillis();
	    	editor.putLong("date_firstlaunch", firstLaunch);
	    }
	    
	    // determine eligibility to show prompt
	    if (launchCount >= res.getInteger(R.integer.appirator_launches_until_prompt)) {
			// The int product is widened to long only at the final 1000L step; a delay of 3 days
			// gives 259,200,000 ms.
			long dateDiff = res.getInteger(R.integer.appirator_days_until_prompt) * 
				24 * 
				60 * 
				60 * 
				1000L;

			// The prompt needs both the launch threshold and the day delay since the first launch,
			// and never returns after "Rate" or "No, thanks".
			if (!prefs.getBoolean("dontshow", false) && !prefs.getBoolean("rateclicked", false)
					&& System.currentTimeMillis() >= (firstLaunch + dateDiff)) {
				// pop up first dialog
				if (remindLater == 0) {
					showRatePrompt(c);
				}
				else {
					// find out if the remind later date has elapsed
					long remindLaterDiff = res.getInteger(R.integer.appirator_days_before_reminding) * 
							24 * 
							60 * 
							60 * 
							1000L;
					// Pressing "remind later" restarts the wait from that moment.
					if (System.currentTimeMillis() >= (remindLater + remindLaterDiff)) {
						showRatePrompt(c);
					}
				}
			}
		}
		
	    // The prompt's buttons commit their own keys through a separate editor on the same
	    // preferences file.
	    editor.commit();

	}
	
	/**
	 * Defines text for app rating prompt
	 * @param appName
	 * @param store
	 * @param storeId
	 */
	public static void configure(Context c, String appName, String store, String storeId) {
		// message always uses the Google Play text unless the store is Amazon, where it is
		// replaced below.
		message = String.format(c.getString(R.string.ac_googleplay_message), appName);
		
		if (store.equals("GooglePlay")) {
			storeUriFormat = c.getString(R.string.ac_googleplay_title);
			webUriFormat = c.getString(R.string.ac_googleplay_message);
		} 
		else if (store.equals("Amazon")) {
			storeUriFormat = c.getString(R.string.ac_amazon_title);
			webUriFormat = c.getString(R.string.ac_amazon_message);
		}
		else if (store.equals("SlideME")) {
			storeUriFormat = c.getString(R.string.ac_slideme_title);
			webUriFormat = c.getString(R.string.ac_slideme_message);
		}
		else {
			// When assertions are off, an unrecognised store name falls back to the Google Play
			// texts.
			assert(false);
			storeUriFormat = c.getString(R.string.ac_googleplay_title);
			webUriFormat = c.getString(R.string.ac_googleplay_message);
		}
		
		storeUri = String.format(storeUriFormat, appName);
		webUri = String.format(webUriFormat, appName);

		// With a null storeId the alternate texts from an earlier call are kept.
		if (storeId != null) {
			storeUriAlt = String.format(storeUriFormat, storeId);
			webUriAlt = String.format(webUriFormat, storeId);
		}

		// Override default message body
		if (store.equals("Amazon"))
			message = webUri;
	}

	/**
	 * Defines text for app rating prompt
	 * @param c Context to get strings
	 */
	public static void configureWithUrls(Context c, String storeUri, String webUri, String storeUriAlt, String webUriAlt) {
		// The package name fills the format in place of an app name.
		String appName = c.getPackageName();
		message = String.format(c.getString(R.string.ac_googleplay_message), appName);
		storeUriFormat = c.getString(R.string.ac_googleplay_title);
		webUriFormat = c.getString(R.string.ac_googleplay_message);

		AppRater.storeUri = storeUri;
		AppRater.webUri = webUri;
		AppRater.storeUriAlt = storeUriAlt;
		AppRater.webUriAlt = webUriAlt;
	}

	/**
	 * Falls back to altUri when no activity handles mainUri. MATCH_DEFAULT_ONLY limits the check
	 * to activities startActivity can pick for an implicit intent.
	 */
	static Intent buildRateIntent(Context c, String mainUri, String altUri) {
		Intent intent;

		// Try to open in native app
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUri));
		boolean nativeMissing = c.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
				.size() == 0;

		// Open in browser if native app isn't installed
		if (nativeMissing)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(altUri));

		return intent;
	}
	
	/**
	 * Opens the configured store page to rate the app
	 * @param context
	 */
	public static void rateApp(Context context) {
		// The flag is stored only after startActivity returns.
		context.startActivity(buildRateIntent(context, storeUri, webUri));

		// Disable rate prompt on completion
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("rateclicked", true);
		editor.commit();
	}

	/**
	 * Rate app on alternate replacement store
	 * @param context
	 */
	public static void openSecondaryRate(Context context) {
		context.startActivity(buildRateIntent(context, storeUriAlt, webUriAlt));
	}

	/**
	 * Check if this is first launch
	 * @param context
	 * @return true if no launch has been recorded yet
	 */
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences prefs = getPrefs(context);
	    return (prefs.getLong("date_firstlaunch", 0) == 0);
	}
	
	private static SharedPreferences getPrefs(Context context) {
		// Mode 0 is private. Every key this class reads or writes lives in this one file.
		return context.getSharedPreferences(context.getPackageName() + ".appirater", 0);
	}
	
	@SuppressLint("InflateParams")
	private static void showRatePrompt(final Context context) {
		
		final SharedPreferences prefs = getPrefs(context);
		// The three button listeners share this editor, and each commits only its own key.
		final SharedPreferences.Editor editor = prefs.edit();
		
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflated without a parent because the dialog supplies the container. The layout must
		// contain all three buttons; only the message view is checked for null.
		final LinearLayout prompt = (LinearLayout) factory.inflate(R.layout.appirater_dialog, null);
		
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the prompt closes only through one of the three buttons.
		dialog.setCancelable(false);
		dialog.setContentView(prompt);
		
		TextView message = (TextView)prompt.findViewById(R.id.message_view);
		if (message != null)
			message.setText(context.getString(R.string.ac_prompt_question));
		
		// Rate button
		Button rate = (Button)prompt.findViewById(R.id.rate);
		rate.setText(R.string.ac_button_rate);
		rate.setOnClickListener(new RateClickListener(context, editor, dialog));
		
		// Remind later button
		Button remindLater = (Button)prompt.findViewById(R.id.later);
		remindLater.setText(R.string.ac_button_remind_later);
		remindLater.setOnClickListener(new ReminderClickListener(editor, dialog));
		
		Button noShow = (Button)prompt.findViewById(R.id.cancel);
		noShow.setText(R.string.ac_button_no_show);
		noShow.setOnClickListener(new NoShowClickListener(editor, dialog));

		dialog.show();
		
	}
}
