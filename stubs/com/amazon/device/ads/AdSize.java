// Stand-in for Amazon Mobile Ads' AdSize: a banner size in dp; `a` is the 320x50 banner.
package com.amazon.device.ads;

public class AdSize {
	public static final AdSize a = new AdSize(320, 50);

	private final int width;
	private final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
