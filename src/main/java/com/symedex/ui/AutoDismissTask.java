/*
 * Cancels the progress dialog if it is still showing. Unlike dismiss, cancel fires the task's
 * cancel listener.
 */
package com.symedex.ui;

final class AutoDismissTask implements Runnable {
    private ProgressTask task;

    AutoDismissTask(ProgressTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.mProgressDialog.isShowing()) {
            task.mProgressDialog.cancel();
        }
    }
}
