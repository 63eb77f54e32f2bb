// Stand-in for the Amazon Mobile Ads SDK's AssetLoader: decodes an image packed with the code (null when absent).
package com.amazon.device.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

final class AssetLoader {
	private static final AssetLoader instance = new AssetLoader();

	static AssetLoader getInstance() {
		return instance;
	}

	Bitmap load(String name) {
		try (InputStream in = AssetLoader.class.getClassLoader().getResourceAsStream(name)) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			AdLog.warn("AssetLoader", "Could not read " + name + ": " + e);
			return null;
		}
	}
}
