/*
 * Pair of calls for UI parts that can be hidden and shown again.
 */
package com.symedex.koodler.ui;

public interface Hidable {
	public void hide();
	public void show();
}
