package com.symedex.d;

import android.graphics.Bitmap;

final class ShareClient {
	/**
	 * One shared instance, used only as a search key for equality lookups.
	 */
	private static ShareClient		lookup = new ShareClient(null, null, null);

	private String					packageName;
	private String					label;
	private Bitmap					icon;
	
	
	//
	// Constructors
	//
	public ShareClient(String pkg, String label_, Bitmap icon_) {
		packageName = pkg;
		label = label_;
		icon = icon_;
	}

	/**
	 * Create a new client object for searching client lists
	 * @param pkg The specific client app to search
	 * @return Generic object for checking contains()
	 */
	public static ShareClient forPackage(String pkg) {
		// Overwrites the shared instance on every call. Use the result at once, for example in
		// Deque.remove, and never store it.
		lookup.packageName = pkg;
		return lookup;
	}


	//
	// Public methods
	//
	public final String getPackageName() {
		return packageName;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final Bitmap getIcon() {
		return icon;
	}
	
	
	//
	// Overriden methods
	//
	@Override
	public final boolean equals(Object client) {
		// Compares package names only; label and icon are ignored.
		return (client instanceof ShareClient) && (packageName.equals(((ShareClient)client).packageName));
	}
	
}
