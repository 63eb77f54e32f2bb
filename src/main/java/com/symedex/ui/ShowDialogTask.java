/*
 * Creates and shows the holder's dialog under the holder's lock, and only when none exists.
 * Repeated posts therefore show a single dialog until DismissDialogTask clears it.
 */
package com.symedex.ui;

import android.app.Activity;
import android.os.AsyncTask;

final class ShowDialogTask implements Runnable {
    private DialogHolder holder;
    private Activity activity;
    private String title;
    private String message;
    private Integer layoutRes;
    private Runnable onShown;

    ShowDialogTask(DialogHolder holder, Activity activity, String title, String message, Integer layoutRes, Runnable onShown) {
        this.holder = holder;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.layoutRes = layoutRes;
        this.onShown = onShown;
    }

    @Override
    public final void run() {
        synchronized (holder) {
            if (holder.dialog == null) {
                holder.dialog = DialogHolder.create(activity, title, message, layoutRes);
                holder.dialog.show();
                if (onShown != null) {
                    // onShown then runs on a background thread through AsyncTask's default serial
                    // executor, not on the UI thread.
                    AsyncTask.execute(onShown);
                }
            }
        }
    }
}
