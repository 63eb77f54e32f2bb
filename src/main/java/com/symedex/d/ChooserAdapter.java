/*
 * Feeds the chooser grid from the dialog's index-aligned client lists, drawing each app as a text
 * cell with its icon above the label; items and ids are left empty because clicks are resolved by
 * position.
 */
package com.symedex.d;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ChooserAdapter extends BaseAdapter {

	private AppChooserDialog owner;
	
	public ChooserAdapter(AppChooserDialog owner_) {
		super();
		owner = owner_;
	}
	
	/**
	 * The labels list has the same length as the package and icon lists, since the dialog adds to
	 * all three together.
	 */
	public final int getCount() {
		return owner.clientLabels.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		String label = owner.clientLabels.get(position);
		Drawable icon = owner.clientIcons.get(position);

		// Derive display metrics and adjust icon size accordingly
		Resources resources = owner.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		float density = metrics.density;
		// 64 dp in pixels; at density 2.0 the icon is 128 by 128 pixels.
		float size = 64 * density;

		// setCompoundDrawables draws with the bounds already set on the drawable, so they must be
		// set here.
		icon.setBounds(0, 0, (int) (size), (int) (size));

		TextView view;

		// Recycled cells already have their gravity, so only new ones are set up.
		if (convertView == null) {
			view = new TextView(owner.getContext());
			view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		else {
			view = (TextView) convertView;
		}

		view.setText(label);
		view.setCompoundDrawables(null, icon, null, null);

		return view;
	}



}
