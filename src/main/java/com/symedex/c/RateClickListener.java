/*
 * Handles the prompt's rate button by opening the store page through AppRater.buildRateIntent,
 * which falls back to the web URI when no activity handles the store URI.
 */
package com.symedex.c;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
	
	private Context context;
	private SharedPreferences.Editor editor;
	private Dialog dialog;
	
	RateClickListener(Context context, SharedPreferences.Editor editor, Dialog dialog) {
		this.context = context;
		this.editor = editor;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		context.startActivity(AppRater.buildRateIntent(context, 
				AppRater.storeUri, 
				AppRater.webUri));
		// Storing "rateclicked" stops appLaunched from showing the prompt again, like rateApp
		// does.
		if (editor != null) {
			editor.putBoolean("rateclicked", true);
			editor.commit();
		}
		dialog.dismiss();
	}

}
