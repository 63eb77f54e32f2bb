/*
 * Handles the prompt's opt-out button by saving the "dontshow" flag, which makes appLaunched skip
 * the prompt for good, then closes the dialog.
 */
package com.symedex.c;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoShowClickListener implements View.OnClickListener {

	private SharedPreferences.Editor editor;
	private Dialog dialog;
	
	NoShowClickListener(SharedPreferences.Editor editor_, Dialog dialog_) {
		editor = editor_;
		dialog = dialog_;
	}
	
	public final void onClick(View v) {
		if (editor != null) {
			editor.putBoolean("dontshow", true);
			editor.commit();
		}
		// The dialog is dismissed even when no editor was passed.
		dialog.dismiss();
	}

}
