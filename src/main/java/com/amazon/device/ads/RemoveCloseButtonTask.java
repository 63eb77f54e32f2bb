/*
 * Runnable that detaches the container's close button overlay view from the container when run.
 */
package com.amazon.device.ads;

final class RemoveCloseButtonTask implements Runnable {
	private AdContainer owner;
	
	RemoveCloseButtonTask(AdContainer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.removeView(owner.closeButtonOverlay);
	}
}
