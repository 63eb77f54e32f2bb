/*
 * Shows the sharing chooser. share posts this task with runOnUiThread, so the dialog opens on the
 * UI thread.
 */
package com.symedex.ui;

final class ChooserShowTask implements Runnable {
    private SharingHelper sharing;

    ChooserShowTask(SharingHelper sharing) {
        this.sharing = sharing;
    }

    @Override
    public final void run() {
        sharing.mChooser.show();
    }
}
