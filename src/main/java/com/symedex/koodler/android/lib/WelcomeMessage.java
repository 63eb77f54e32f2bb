/*
 * Shows a welcome or what's-new dialog built from raw HTML resources and titled with the app name
 * and current release version. show picks the update dialog on the first run after an update, else
 * the install dialog on the first run after install, and otherwise shows nothing. showUpdateOnly
 * shows only the update dialog. The optional Runnable runs when the dialog is dismissed, and in
 * showUpdateOnly it also runs at once when no dialog is shown.
 */
package com.symedex.koodler.android.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class WelcomeMessage {
	public static void show(KoodlerActivity activity, Runnable runAfterDismiss) {
		// The update check comes first, so a run that counts as both first-after-update and
		// first-after-install gets the update dialog.
		if(  AppInfo.isFirstRunAfterUpdate(activity)) {
			showUpdateDialog(activity, runAfterDismiss);
		} else if( AppInfo.isFirstRunAfterInstall(activity)) {
			// When neither check holds, runAfterDismiss is never called here, unlike in
			// showUpdateOnly.
			showInstallDialog(activity, runAfterDismiss);
		}
	}

	private static void showDialog(Context context, String title, String message, final Runnable runAfterDismiss) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.scrollable_textview, null);

		// Set content
		TextView wbody = (TextView) view.findViewById(R.id.scroll_textview);
		// The message is parsed as HTML, and LinkMovementMethod makes its links tappable.
		wbody.setText(Html.fromHtml(message));
		wbody.setSelected(true);
		wbody.setMovementMethod(LinkMovementMethod.getInstance());

		// Instancies and show dialog
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(title)
		.setIcon(R.drawable.info)
		.setView(view)
		.setPositiveButton(R.string.dialog_continue, null) 
		.setCancelable(true)
		.create();
		// The positive button has no listener of its own. Pressing it, back or cancel dismisses
		// the dialog, which triggers this listener.
		if(  runAfterDismiss != null) {
			dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
				@Override
				public final void onDismiss( DialogInterface dialog) {
					runAfterDismiss.run();
				}
			});
		}
		dialog.show();
	}

	private static void showInstallDialog(KoodlerActivity activity, final Runnable runAfterDismiss) {
		String title = activity.getString(R.string.app_name) +
			            " " + AppInfo.getCurrentReleaseVersion(activity);
		String msg = activity.getToolbox().loadResourceText(R.raw.welcome);

		showDialog(activity, title, msg, runAfterDismiss);
	}

	private static void showUpdateDialog(KoodlerActivity activity, final Runnable runAfterDismiss) {
		final String title = activity.getString(R.string.app_name) +
					  " " + AppInfo.getCurrentReleaseVersion(activity);
		String headline = activity.getToolbox().loadResourceText(R.raw.whatsnew_headline);
		String message = activity.getToolbox().loadResourceText(R.raw.whatsnew);

		// Headline and body are joined with an HTML line break because the text is rendered as
		// HTML.
		showDialog(activity, title, headline + "<br>" + message, runAfterDismiss);
	}

	public static void showUpdateOnly(KoodlerActivity activity, final Runnable runAfterDismiss) {
		if( AppInfo.isFirstRunAfterUpdate(activity)) {
			showUpdateDialog(activity, runAfterDismiss);
		} else if( runAfterDismiss != null) {
			runAfterDismiss.run();
		}
	}
}
