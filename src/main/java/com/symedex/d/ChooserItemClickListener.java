/*
 * Turns a tap on the chooser grid into a selection: the position indexes the dialog's parallel
 * package, label and icon lists, each selection listener gets the package name, then the client
 * moves to the front of the recent history.
 */
package com.symedex.d;

import android.graphics.drawable.Drawable;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;

final class ChooserItemClickListener implements AdapterView.OnItemClickListener {
	
	private AppChooserDialog dialog;

	ChooserItemClickListener(AppChooserDialog dialog_) {
		dialog = dialog_;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int
	position, long id) {
		adapterView.playSoundEffect(SoundEffectConstants.CLICK);
		
		String pkg = dialog.clientPackages.get(position);
		String label = dialog.clientLabels.get(position);
		Drawable icon = dialog.clientIcons.get(position);
		
		//
		// Notify all entities that desired client has been selected
		//
		for (OnClientSelectedListener listener : dialog.selectionListeners) {
			listener.onClientSelected(pkg);
		}
		
		// Log to history
		dialog.history.add(pkg, label, AppChooserDialog.toBitmap(icon));
	}
}
