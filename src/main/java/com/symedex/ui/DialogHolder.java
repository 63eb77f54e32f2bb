package com.symedex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the one progress dialog that ShowDialogTask and DismissDialogTask share; both lock on the
 * holder.
 */
final class DialogHolder {
    ProgressDialog dialog;

    /**
     * An Activity gets the themed dialog that copies its system UI flags; any other context the
     * simple one.
     */
    static ProgressDialog create(Context context, CharSequence title, CharSequence message, Integer layoutRes) {
        ProgressDialog dialog = context instanceof Activity
                ? new ThemedProgressDialog(context, layoutRes, title, message, context)
                : new SimpleProgressDialog(context, layoutRes, title, message);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }
}
