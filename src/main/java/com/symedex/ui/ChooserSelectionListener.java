/*
 * Sends the shared intent to the app the user picked in the chooser, then closes the chooser.
 */
package com.symedex.ui;

import com.symedex.d.OnClientSelectedListener;

final class ChooserSelectionListener implements OnClientSelectedListener {
    private SharingHelper sharing;

    ChooserSelectionListener(SharingHelper sharing) {
        this.sharing = sharing;
    }

    @Override
    public final void onClientSelected(String clientId) {
        // The package stays set on the shared intent after this call.
        sharing.mIntent.setPackage(clientId);
        sharing.mActivity.startActivityForResult(sharing.mIntent, SharingHelper.REQUEST_CODE_IMAGE_SHARING);
        sharing.mChooser.dismiss();
    }
}
