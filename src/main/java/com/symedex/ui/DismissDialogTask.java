/*
 * Dismisses the holder's dialog under the holder's lock and clears the field. A second run then
 * does nothing, and ShowDialogTask can create a new dialog.
 */
package com.symedex.ui;

final class DismissDialogTask implements Runnable {
    private DialogHolder holder;

    DismissDialogTask(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        synchronized (holder) {
            if (holder.dialog != null) {
                holder.dialog.dismiss();
                holder.dialog = null;
            }
        }
    }
}
