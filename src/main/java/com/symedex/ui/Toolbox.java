/*
 * Wraps the Android calls the app needs behind one object bound to an activity. Dialog and
 * system-bar work is posted to the UI thread, where ShowDialogTask and DismissDialogTask share the
 * single DialogHolder, so a later hide dismisses the dialog that an earlier show created.
 * loadBitmap opens the image twice, first for its bounds and then fully into memory. It reports
 * each stage to a MediaProgressListener and checks for cancellation between stages; cancelLoading
 * sets a flag that the next check sees. Read failures come back as null, 0, false or an empty
 * string rather than as exceptions.
 */
package com.symedex.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android services for the activity: packages, network, progress dialog, system bars, store and
 * web pages, release version, media scanner, image and text loading.
 */
public class Toolbox {
    private final Activity mActivity;
    private final DialogHolder mDialogHolder = new DialogHolder();
    /**
     * Volatile so that the write made by cancelLoading on the UI thread is seen by the thread
     * running loadBitmap; each load resets it, so a cancel made before a load does not stop that
     * load.
     */
    private volatile boolean mCanceled;

    public Toolbox(Activity activity) {
        mActivity = activity;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isKindleFire2() {
        return "KFOT".equals(Build.MODEL);
    }

    public static boolean isKindleFireHD() {
        return "KFTT".equals(Build.MODEL) || "KFJWI".equals(Build.MODEL) || "KFJWA".equals(Build.MODEL);
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasNetworkConnection() {
        // With no active network the result is null, which counts as no connection.
        NetworkInfo info = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showProgressDialog(String title, String message, int layoutRes) {
        showProgressDialog(title, message, null, layoutRes);
    }

    /**
     * onShown runs off the UI thread once the dialog shows; callers put their work there.
     */
    public void showProgressDialog(String title, String message, Runnable onShown, int layoutRes) {
        // The task is posted rather than run, so the dialog appears only after the UI thread
        // finishes its current work.
        mActivity.runOnUiThread(new ShowDialogTask(mDialogHolder, mActivity, title, message, layoutRes, onShown));
    }

    public void hideProgressDialog() {
        mActivity.runOnUiThread(new DismissDialogTask(mDialogHolder));
    }

    public void hideSystemBarsLegacy() {
        mActivity.runOnUiThread(new HideSystemUiTask(mActivity));
    }

    public void followFacebookPage(String url) {
        view(url);
    }

    public void openMarketUrl(String url) {
        view(url);
    }

    private void view(String url) {
        try {
            // If no installed app handles the view intent for the address, the call throws, and
            // that exception is swallowed below.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Nothing on the device opens the address.
        }
    }

    /**
     * The manifest's versionCode, or 0 if the package cannot be read.
     */
    public int getReleaseVersion() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean checkDebugBuild() {
        // True only when the debuggable bit of the application flags is set.
        return (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public float readDisplayDensity() {
        return mActivity.getResources().getDisplayMetrics().density;
    }

    public void refreshGallery(String absolutePath) {
        // Asks the media scanner to index the file so that gallery apps list it; no MIME type or
        // completion callback is passed.
        MediaScannerConnection.scanFile(mActivity, new String[] { absolutePath }, null, null);
    }

    /**
     * Either the toolbox-wide flag or the listener's own answer stops the load.
     */
    private boolean isCanceled(MediaProgressListener listener) {
        return mCanceled || listener.isCanceled();
    }

    /**
     * Reads the whole stream; null when the load is cancelled meanwhile.
     */
    private byte[] readAll(InputStream in, MediaProgressListener listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Cancellation is checked after each read of up to 16 KiB and before that chunk is kept,
        // so a cancel stops the copy within one buffer.
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) != -1; ) {
            // A null listener, as loadResourceText passes, never cancels, so the whole stream is
            // read.
            if (listener != null && isCanceled(listener)) return null;
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Decodes the image behind uri with neither side above maxSize (no limit when maxSize <= 0).
     * Returns null on failure or cancellation.
     */
    public Bitmap loadBitmap(Uri uri, int maxSize, MediaProgressListener listener) {
        mCanceled = false;
        ContentResolver resolver = mActivity.getContentResolver();
        try {
            // The listener is required here; a null one ends in the catch below, and the load
            // returns null.
            listener.onPreparing();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With bounds only, decodeStream fills outWidth and outHeight without allocating
            // pixels. The stream is closed afterwards and the uri opened again, because this pass
            // has consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int width = options.outWidth, height = options.outHeight;
            // A non-positive size means the stream could not be decoded as an image.
            if (width <= 0 || height <= 0 || isCanceled(listener)) return null;

            listener.onDownloading(width, height);
            byte[] data;
            try (InputStream in = resolver.openInputStream(uri)) {
                data = readAll(in, listener);
            }
            if (data == null) return null;

            listener.onDecoding(width, height);
            // A maxSize of 0 or less becomes Integer.MAX_VALUE, so no halving or scaling happens.
            int limit = maxSize > 0 ? maxSize : Integer.MAX_VALUE;
            options.inJustDecodeBounds = false;
            // Example: a 5000x3000 image with maxSize 1024. 5000/2 = 2500 and 5000/4 = 1250 are
            // both at least 1024, but 5000/8 = 625 is not, so inSampleSize stops at 4. The decode
            // gives about 1250x750, and the scaling below brings that to 1024x614.
            options.inSampleSize = 1;
            // Halving stops before the image gets smaller than the limit; the rest is scaled.
            while (Math.max(width, height) / (options.inSampleSize * 2) >= limit) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) return null;
            // A cancel during decoding frees the decoded pixels before returning.
            if (isCanceled(listener)) {
                bitmap.recycle();
                return null;
            }

            listener.onFinishing();
            // The scale is below 1 only when the longer side exceeds the limit; Math.max(1, …)
            // keeps each side at least one pixel.
            float scale = (float) limit / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                // createScaledBitmap may return its input, so the source is recycled only when a
                // new bitmap was made.
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Called from the UI thread while loadBitmap runs; the load stops at its next check.
     */
    public void cancelLoading() {
        mCanceled = true;
    }

    /**
     * The UTF-8 text of a raw resource, or "" if it cannot be read.
     */
    public String loadResourceText(int rawId) {
        try (InputStream in = mActivity.getResources().openRawResource(rawId)) {
            // readAll never returns null here, because no listener is passed; the bytes are
            // decoded as UTF-8.
            return new String(readAll(in, null), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
