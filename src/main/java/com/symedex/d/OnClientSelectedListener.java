package com.symedex.d;

/**
 * Called once per grid tap, before the choice is added to history.
 */
public interface OnClientSelectedListener {
	/**
	 * An application has been selected
	 * @param packageName Client application's app identifier
	 */
	public void onClientSelected(String packageName);
}
