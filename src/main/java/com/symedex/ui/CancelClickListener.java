/*
 * Cancels the dialog on a button click, which also fires its OnCancelListener.
 */
package com.symedex.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
