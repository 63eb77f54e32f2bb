/*
 * Declares two static native methods: init, which takes the activity, its asset manager and two
 * directory paths, and dispose.
 */
package com.symedex.koodler.android.lib;

import android.app.Activity;
import android.content.res.AssetManager;

public class JniContext {
	public static native void init(Activity activity, AssetManager amgr, String data_dir, String cache_dir);
	public static native void dispose();
}
