/*
 * Receives the recent-clients history as three index-aligned lists, newest first.
 */
package com.symedex.d;

import android.graphics.Bitmap;

import java.util.List;

public interface OnListsChangedListener {
	public void onListsChanged(List<String> packages, List<String> labels, List<Bitmap> icons);
}
