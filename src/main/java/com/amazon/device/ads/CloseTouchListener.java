/*
 * Swaps the container's close button image to the loader's pressed drawable on touch down and back
 * to its normal drawable on touch up.
 */
package com.amazon.device.ads;

import android.view.MotionEvent;
import android.view.View;

final class CloseTouchListener implements View.OnTouchListener {
	private CloseButtonLoader owner;
	
	CloseTouchListener(CloseButtonLoader owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN:
				owner.container.closeButton.setImageDrawable(owner.pressedDrawable);
				break;

			case MotionEvent.ACTION_UP:
				owner.container.closeButton.setImageDrawable(owner.normalDrawable);
				break;

			default:
				break;
		}

		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
