/*
 * On dialog cancel, cancels the task with interruption, so AsyncTask calls onCancelled instead of
 * onPostExecute. It then runs onCanceling.
 */
package com.symedex.ui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private ProgressTask task;

    ProgressCancelListener(ProgressTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
        task.onCanceling();
    }
}
