// Stand-in for MobFox's interstitial (ProGuard names: a(b_2) listener, d()/e()/f() settings, a() request, b() loaded,
// c() show). The request URL is never contacted: a request answers on the main looper, loaded when the device has
// an active connection, else failed. Showing consumes it.
package com.adsdk.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class c {
    private final Context mContext;
    private b_2 mListener;
    private boolean mLoaded;

    public c(Context context, String requestUrl, String publisherId) {
        mContext = context;
    }

    public void a(b_2 listener) { mListener = listener; }

    /** Ad settings; the stand-in has none. */
    public void d() {}
    public void e() {}
    public void f() {}

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            mLoaded = info != null && info.isConnected();
            if (mListener == null) return;
            if (mLoaded) mListener.a();
            else mListener.b();
        });
    }

    public boolean b() { return mLoaded; }

    public void c() { mLoaded = false; }
}
