/*
 * Shares an image with text through ACTION_SEND, either via an app chooser dialog or straight to a
 * given package. The constructor sets things up only when some activity handles ACTION_SEND for
 * the mime type. Otherwise mIntent stays null, hasClient returns false and every public operation
 * does nothing. The chooser's recent-client history is saved to and restored from a private
 * preferences file.
 */
package com.symedex.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.symedex.d.AppChooserDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public abstract class SharingHelper {
    /**
     * Request code used by both share paths and matched by onActivityResult.
     */
    static final int REQUEST_CODE_IMAGE_SHARING = 1211;
    final Activity mActivity;
    AppChooserDialog mChooser;
    Intent mIntent;
    private Intent mTargetedIntent;

    public SharingHelper(Activity activity, String mime) {
        mActivity = activity;
        PackageManager pm = mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        if (!pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            // makeIntent calls the abstract getShareSubject and getShareMessage from this
            // constructor, before a subclass constructor has run, so those methods must not depend
            // on subclass fields.
            mIntent = makeIntent(mime);
            // Two intents are kept so that the package and stream set for a direct share do not
            // leak into the chooser's intent, nor the reverse.
            mTargetedIntent = makeIntent(mime);
            mChooser = new AppChooserDialog(mActivity, mIntent);
            mChooser.addSelectionListener(new ChooserSelectionListener(this));
            mChooser.addListListener(new RecentClientsListener(this));
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        // The file is named after the app package with ".sharing" appended, so saved history is
        // per app.
        return context.getSharedPreferences(context.getPackageName() + ".sharing", Activity.MODE_PRIVATE);
    }

    private Intent makeIntent(String mime) {
        return makeIntent(mime, getShareSubject(), getShareMessage());
    }

    @SuppressWarnings("deprecation")
    private Intent makeIntent(String mime, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        // These flags keep the target app's activity out of recents and history, and clear it when
        // the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    protected Activity activity() {
        return mActivity;
    }

    public void clearMostRecentClients() {
        if (hasClient()) {
            mChooser.clearHistory();
        }
    }

    protected abstract String getShareMessage();

    protected abstract String getShareSubject();

    public boolean hasClient() {
        return mIntent != null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for this helper's request code, telling the caller the result was
        // consumed. The result data itself is not read.
        return requestCode == REQUEST_CODE_IMAGE_SHARING;
    }

    protected abstract void onMostRecentClientsUpdated(List<String> clients, List<String> labels, List<Bitmap> icons);

    public void restoreMostRecentClients() {
        if (hasClient()) {
            mChooser.restoreHistory(getPrefs(mActivity));
        }
    }

    public void share(String imagePath) {
        if (hasClient()) {
            try {
                // The image is copied into the media store and its URI attached; a missing file is
                // swallowed, and a failed insert gives null, so nothing is shared.
                String imageUri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), new File(imagePath).getAbsolutePath(), null, null);
                if (imageUri == null) return;
                // Each call replaces the stream extra, so only the latest image is attached.
                mIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
                // runOnUiThread runs the task at once on the UI thread, or posts it there from any
                // other thread.
                mActivity.runOnUiThread(new ChooserShowTask(this));
            } catch (FileNotFoundException e) {

            }
        }
    }

    public void share(String clientId, String imagePath) {
        if (hasClient()) {
            try {
                String imageUri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), new File(imagePath).getAbsolutePath(), null, null);
                if (imageUri == null) return;
                mTargetedIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
                mTargetedIntent.setPackage(clientId);
                // Bypasses the chooser. If no activity in clientId handles the intent, the
                // ActivityNotFoundException is dropped and nothing is shared.
                mActivity.startActivityForResult(mTargetedIntent, REQUEST_CODE_IMAGE_SHARING);
            } catch (ActivityNotFoundException e) {

            } catch (FileNotFoundException e) {
            }
        }
    }

    public void updateMostRecentClients() {
        if (hasClient()) {
            mChooser.saveHistory(getPrefs(mActivity));
        }
    }
}
