// Stand-in for Millennial Media's interstitial (ProGuard names: a(String) ad unit, a(do_) options, a() fetch,
// b() available, c() show). No network: a fetch answers on the main looper, available when the device has an active
// connection. Showing consumes it.
package com.millennialmedia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class dc {
    private final Context mContext;
    private boolean mAvailable;

    public dc(Context context) {
        mContext = context;
    }

    public void a(String apid) {}
    public void a(do_ request) {}

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            mAvailable = info != null && info.isConnected();
        });
    }

    public boolean b() { return mAvailable; }

    public void c() { mAvailable = false; }
}
