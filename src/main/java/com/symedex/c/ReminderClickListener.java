/*
 * Handles the prompt's remind-later button by storing the click time; appLaunched then waits the
 * configured reminder days from it before prompting again.
 */
package com.symedex.c;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class ReminderClickListener implements View.OnClickListener {

	private SharedPreferences.Editor editor;
	private Dialog dialog;
	
	ReminderClickListener(SharedPreferences.Editor editor_, Dialog dialog_) {
		editor = editor_;
		dialog = dialog_;
	}
	
	public final void onClick(View v) {
		if (editor != null) {
			editor.putLong("date_reminder_pressed", System.currentTimeMillis());
			editor.commit();
		}
		dialog.dismiss();
	}

}
