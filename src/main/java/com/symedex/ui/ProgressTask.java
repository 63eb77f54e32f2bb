/*
 * Runs background work behind a cancelable progress dialog. onPreExecute shows the dialog, and
 * onPostExecute or onCancelled dismisses it. The Cancel button, the back key and the optional
 * timeout each cancel the dialog, and the cancel listener then cancels the task, so all three end
 * the same way.
 */
package com.symedex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

public abstract class ProgressTask<Result> extends AsyncTask<Void, Void, Result> {
    ProgressDialog mProgressDialog;

    public ProgressTask(Context context, CharSequence title, CharSequence message) {
        this(context, title, message, null);
    }

    public ProgressTask(Context context, CharSequence title, CharSequence message, Integer layoutRes) {
        mProgressDialog = DialogHolder.create(context, title, message, layoutRes);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new ProgressCancelListener(this));
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelClickListener());
    }

    private void autoDismiss(Handler handler, long delayMillis) {
        handler.postDelayed(new AutoDismissTask(this), delayMillis);
    }

    public void execute(Handler handler, long delayMillis) {
        // Must be called on the UI thread, as AsyncTask requires. With delayMillis 5000, work
        // still running after five seconds is cancelled. A task that finished earlier has already
        // dismissed its dialog, so the timer then does nothing.
        execute(new Void[0]);
        autoDismiss(handler, delayMillis);
    }

    protected Context getContext() {
        return mProgressDialog.getContext();
    }

    public ProgressDialog getDialog() {
        return mProgressDialog;
    }

    protected void onCanceling() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCancelled(Result result) {
        mProgressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Result result) {
        mProgressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }
}
