// Stand-in for Millennial Media's banner view MMAdView (ProGuard names: b()/a(int) width/height in dp, a() load).
// No network: a load answers its listener on the main looper, completed when the device has an active connection,
// else failed with a network error.
package com.millennialmedia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.c;
import android.view.View;

public class MMAdView extends View implements dg, c {
    /** The error code of a failed connection; 11 would stop the caller's retries. */
    static final int NETWORK_ERROR = 1;

    private fg mListener;

    public MMAdView(Context context) {
        super(context);
    }

    public void a(String apid) {}
    public void a(do_ request) {}
    public void a(fg listener) { mListener = listener; }

    /** The view's size comes from the caller's layout params. */
    public void b(int widthDp) {}
    public void a(int heightDp) {}

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) mListener.requestCompleted$5ae88383(this);
            else mListener.requestFailed$33116859(this, new db(NETWORK_ERROR));
        });
    }
}
