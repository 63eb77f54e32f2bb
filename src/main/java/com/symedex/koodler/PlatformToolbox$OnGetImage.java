package com.symedex.koodler;

import com.badlogic.gdx.graphics.Texture;

/**
 * Callback for takePicture and pickFromGallery that receives the image as a Texture.
 */
public interface PlatformToolbox$OnGetImage {
	public void onGetImage(Texture tex);
}
