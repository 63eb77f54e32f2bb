package com.symedex.d;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * AppChooserDialog is a dialog to choose applications for given intent.
 */
public class AppChooserDialog extends Dialog
{
	/**
	 * Parallel lists: one index names the same app in all three and matches the grid position.
	 */
	final List<String>		clientPackages,
							clientLabels;
	final List<Drawable>	clientIcons;
	
	RecentClients			history;
	
	List<OnListsChangedListener>	listListeners;
	List<OnClientSelectedListener>	selectionListeners;

	//
	// Constructors
	//
	public AppChooserDialog(Context c, Intent i) {
		super(c);

		//
		// Get information for all clients (applications) that can handle the given intent
		//
		List<ResolveInfo> appList = c.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		int appCount = appList.size();

		clientPackages = new ArrayList<>(appCount);
		clientLabels = new ArrayList<>(appCount);
		clientIcons = new ArrayList<>(appCount);

		// Entries without activityInfo are left out of all three lists together, keeping the
		// indices aligned.
		for (ResolveInfo info : appList) {
			ActivityInfo activityInfo = info.activityInfo;

			if (activityInfo != null) {
				clientPackages.add(activityInfo.packageName);

				clientLabels.add(activityInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
				clientIcons.add(loadIcon(activityInfo));
			}
		}

		//
		// Initialise the dialog customisation
		//
		LayoutInflater inflater = LayoutInflater.from(c);

		// Gridlayout for the available clients (applications)
		GridView chooserView;
		chooserView = (GridView) inflater.inflate(R.layout.intent_chooser, null);

		ChooserAdapter chooserAdapter = new ChooserAdapter(this);
		chooserView.setAdapter(chooserAdapter);
		chooserView.setOnItemClickListener(new ChooserItemClickListener(this));

		// Configure dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(chooserView);

		// Initialise history
		history = new RecentClients(this);

		// Initialise callbacks
		listListeners = new ArrayList<>(  );
		// RecentClients notifies through listListeners, so history must not change before this
		// list is assigned.
		selectionListeners = new ArrayList<>(  );

		// Allow user to exit menu
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}


	//
	// Public methods
	//
	/**
	 * Clears the entries in the history list
	 */
	public final void clearHistory() {
		history.clear();
	}

	/**
	 * Adds a callback when an application icon has been selected
	 * @param listener handler
	 */
	public final void addSelectionListener(OnClientSelectedListener listener) {
		selectionListeners.add(listener);
	}

	public final void addListListener(OnListsChangedListener listener) {
		listListeners.add(listener);
	}

	/**
	 * Imports previous history from SharedPreferences object
	 * @param pref field to generate history from
	 */
	public final void restoreHistory(SharedPreferences pref) {
		// Unmarshall packages
		String pngsString =  pref.getString("png_clients", null);

		// A missing key leaves history untouched.
		if (pngsString != null) {
			String[] pngs = TextUtils.split(pngsString, ":");
			int itemCount = pngs.length;

			String packageNames[] = new String[itemCount];
			String labels[] = new String[itemCount];
			Bitmap bitmaps[] = new Bitmap[itemCount];

			int copyIndex = 0;

			// Walks stored packages from last to first. addAll pushes each one to the front, so
			// the first stored package ends on top again. Packages not installed now leave null
			// tail slots, which addAll skips.
			for (int i = pngs.length - 1; i >= 0; i--) {
				// Generate lists with matching index, ignore apps with no installed counterpart
				String pkg = pngs[i];
				int index = 0;
				boolean found = false;

				for (String p : clientPackages) {
					if (p.equals(pkg)) {
						found = true;
						break;
					}
					index++;
				}

				if (!found) {
					index = -1;
				}

				if (index >= 0) {
					// Arrays follow addAll's parameter order: package name, label, bitmap.
					packageNames[copyIndex] = pkg;
					labels[copyIndex] = clientLabels.get(index);
					bitmaps[copyIndex] = toBitmap(clientIcons.get(index));

					copyIndex++;
				}
			}

			history.addAll(packageNames, labels, bitmaps);
		}
	}

	/**
	 * Stores the contents of history into a SharedPreferences object
	 * @param pref field to store history to
	 */
	public final void saveHistory(SharedPreferences pref) {
		// Marshall packages
		List<String> packages = history.getPackages();
		String pngsString = null;

		// An empty history writes null, which removes the key, so a later restoreHistory does
		// nothing.
		if (!packages.isEmpty()) {
			pngsString = TextUtils.join(":", packages);
		}

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("png_clients", pngsString);
		editor.commit();
	}


	//
	// Private methods
	//
	private Drawable loadIcon(ActivityInfo activity) {
		Resources resources = null;

		try {
			// A failed resource lookup or a zero icon id yields the system default icon.
			resources = getContext().getPackageManager().getResourcesForApplication(activity.applicationInfo);
		}
		catch (PackageManager.NameNotFoundException e) { /* nothing */ }

		if (resources != null) {
			int iconId = activity.getIconResource();
			if (iconId != 0) {
				return loadIconForDensity(resources, iconId);
			}
		}

		return loadDefaultIcon();
	}

	private Drawable loadIconForDensity(Resources packageRes, int iconId) {
		Drawable dr = null;
		try
		{
			ActivityManager am = (ActivityManager) getContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			// Launcher large-icon density gives a sharper icon than the screen density.
			int iconDPI = am.getLauncherLargeIconDensity();

			dr = packageRes.getDrawableForDensity(iconId, iconDPI);
		}
		catch (Resources.NotFoundException e)
		{
			// Falls back to the default icon below
		}

		if(dr == null)
		{
			dr = loadDefaultIcon();
		}

		return dr;
	}

	/**
	 * Load Android "No Icon" Image in case nothing is found
	 *
	 * @return Drawable with sym_def_app_icon
	 */
	private Drawable loadDefaultIcon()
	{
		return loadIconForDensity(Resources.getSystem(),
				android.R.mipmap.sym_def_app_icon);
	}

	/**
	 * A BitmapDrawable's own bitmap; any other icon (adaptive icons) is drawn into a new one.
	 */
	static Bitmap toBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable) return ((BitmapDrawable) icon).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Rect bounds = icon.copyBounds();
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		icon.setBounds(bounds);
		return bitmap;
	}

}
