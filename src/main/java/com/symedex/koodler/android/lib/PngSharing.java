/*
 * Shares images as "image/png" through SharingHelper and supplies the share message and subject
 * from string resources. When the base class reports the most recent sharing clients, their icon
 * bitmaps become libGDX textures on the render thread. These textures are passed, with the package
 * names and labels, to every registered listener.
 */
package com.symedex.koodler.android.lib;

import android.app.Activity;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.symedex.c.AppRater;
import com.symedex.ui.SharingHelper;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PngSharing extends SharingHelper {
	/**
	 * Textures from the last update, owned here. They are disposed and the list is cleared before
	 * each new upload, so listeners must not keep the list or its textures past the next update.
	 */
	List<Texture> mUploadedIcons = new ArrayList<Texture>();
	List<ClientsUpdatedListener> mClientsUpdatedListeners = 
		new ArrayList<ClientsUpdatedListener>();

	public interface ClientsUpdatedListener {
		public void onClientsUpdated(List<String> packages, 
				               List<String> labels, 
				               List<Texture> gl_icons);
	}

	public PngSharing(Activity activity) {
		super(activity, "image/png");
	}

	public void addListener(ClientsUpdatedListener listener) {
		mClientsUpdatedListeners.add(listener);
	}

	@Override
	protected String getShareMessage() {
		// The sharing_message resource is used as a format string and filled with
		// AppRater.getMessage().
		return String.format(activity().getString(R.string.sharing_message), 
				AppRater.getMessage());
	}

	@Override
	protected String getShareSubject() {
		return activity().getString(R.string.sharing_subject);
	}

	@Override 
	protected void onMostRecentClientsUpdated(final List<String> packages, 
			final List<String> labels, 
			final List<Bitmap> icons)
	{
		// Upload the client icons as GL textures on the render thread
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				for( Texture texture : mUploadedIcons) {
					texture.dispose();
				}
				mUploadedIcons.clear();

				for( Bitmap bitmap : icons) {
					// Each texture is allocated at the bitmap's size and bound before
					// GLUtils.texImage2D uploads into the bound texture at mip level 0, so the
					// bind must come first.
					Texture texture = new Texture(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
					texture.bind();
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
					mUploadedIcons.add(texture);
				}
				for( ClientsUpdatedListener listener : mClientsUpdatedListeners) {
					// Every listener receives the same mUploadedIcons list, not a copy.
					listener.onClientsUpdated(packages, labels, mUploadedIcons);
				}
			}
		});
	}
}
