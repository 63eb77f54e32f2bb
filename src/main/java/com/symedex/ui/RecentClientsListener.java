/*
 * Forwards the chooser's updated recent-client ids, labels and icons unchanged to
 * SharingHelper.onMostRecentClientsUpdated, where subclasses receive them.
 */
package com.symedex.ui;

import android.graphics.Bitmap;

import com.symedex.d.OnListsChangedListener;

import java.util.List;

final class RecentClientsListener implements OnListsChangedListener {
    private SharingHelper sharing;

    RecentClientsListener(SharingHelper sharing) {
        this.sharing = sharing;
    }

    @Override
    public final void onListsChanged(List<String> clients, List<String> labels, List<Bitmap> icons) {
        sharing.onMostRecentClientsUpdated(clients, labels, icons);
    }
}
