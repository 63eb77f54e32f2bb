/*
 * On click, closes the ad through adData of the owning loader's container.
 */
package com.amazon.device.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private CloseButtonLoader owner;
	
	CloseClickListener(CloseButtonLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.container.adData.close();
	}
}
