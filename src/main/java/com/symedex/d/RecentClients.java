package com.symedex.d;

import android.graphics.Bitmap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Holds at most six clients, most recent first. Cached parallel lists are rebuilt lazily whenever
 * dirty is set.
 */
final class RecentClients {
	private boolean				dirty;
	
	private AppChooserDialog	owner;
	private Deque<ShareClient>	history;
	
	// Cached views of above data structure for faster access
	private final List<String>	packages,
								labels;
	private final List<Bitmap>	icons;
	
	
	/**
	 * Holds the most recently selected clients, at most six
	 * @param appDialog Parent object that contains the listeners
	 */
	public RecentClients(AppChooserDialog appDialog) {
		owner = appDialog;
		
		dirty = true;
		history = new ArrayDeque<>(6);

		packages = new ArrayList<>(6);
		labels = new ArrayList<>(6);
		icons = new ArrayList<>(6);
	}

	/**
	 * Adds a new item or moves requested item to the top if exists
	 * @param pkg Client app's identifier
	 * @param icon Client app's icon
	 */
	private void record(String pkg, String label, Bitmap icon) {
		assert(history.size() <= 6);
				
		// An existing entry is removed and re-added at the front. Only a new package can push out
		// the oldest.
		if (!history.remove(ShareClient.forPackage(pkg))) {
			// Drop the oldest entry when the history is full
			if (history.size() >= 6) {
				history.removeLast();
			}
		}

		history.addFirst(new ShareClient(pkg, label, icon));
	}

	private void notifyListeners() {
		for (OnListsChangedListener listener : owner.listListeners) {
			List<String> packages = getPackages();

			if (dirty)
				refreshSnapshot();
			List<String> labels = this.labels;

			if (dirty)
				refreshSnapshot();
			List<Bitmap> icons = this.icons;
			// Listeners get the cached lists themselves, which the next refresh clears and
			// refills.
			listener.onListsChanged(packages, labels, icons);
		}
	}

	/**
	 * Make offline copy of internal data structures
	 * Improves access time to packages/labels/icons lists
	 */
	private void refreshSnapshot() {
		packages.clear();
		labels.clear();
		icons.clear();

		for (ShareClient client : history) {
			packages.add(client.getPackageName());
			labels.add(client.getLabel());
			icons.add(client.getIcon());
		}

		dirty = false;
	}

	/**
	 * Clears history
	 */
	public final void clear() {
		history.clear();
		dirty = true;

		notifyListeners();
	}

	public final void add(String packageName_, String label, Bitmap icon) {
		record(packageName_, label, icon);
		dirty = true;

		notifyListeners();
	}

	public final void addAll(String[] packageNames_, String[] _labels, Bitmap[] _icons) {
		assert(packageNames_.length == _labels.length);
		assert(packageNames_.length == _icons.length);

		for (int i = 0; i < packageNames_.length; i++) {
			if (packageNames_[i] == null)
				continue;

			record(packageNames_[i], _labels[i], _icons[i]);
		}

		dirty = true;

		notifyListeners();
	}

	/**
	 * Returns items in history
	 * @return History items
	 */
	public final List<String> getPackages() {
		// Returns the cached list, not a copy.
		if (dirty) {
			refreshSnapshot();
		}

		return packages;
	}
}
