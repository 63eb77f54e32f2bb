// Stand-in for MobFox's banner view (ProGuard names: a(int)/b(int) width/height in dp, a() load, a(b_2) listener,
// d() destroy). The request URL is never contacted: a load answers on the main looper, loaded when the device has an
// active connection, else failed.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.b_2;

public class AdView extends View {
    private b_2 mListener;

    public AdView(Context context, String requestUrl, String publisherId) {
        super(context);
    }

    /** The view's size comes from the caller's layout params. */
    public void a(int widthDp) {}
    public void b(int heightDp) {}

    public void a(b_2 listener) { mListener = listener; }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            b_2 listener = mListener;
            if (listener == null) return; // none set yet, or destroyed
            NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) listener.a();
            else listener.b();
        });
    }

    public void d() { mListener = null; }
}
