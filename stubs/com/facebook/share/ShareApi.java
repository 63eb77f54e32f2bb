// Stand-in for the Facebook SDK's ShareApi (ProGuard names: a() message, b() graph node). Sign-in never succeeds,
// so a share answers onError on the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

public final class ShareApi {
    public ShareApi(SharePhotoContent content) {}

    public void a(String message) {}

    public void b(String graphNode) {}

    public void share(final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new FacebookException("Not logged in to Facebook")));
    }
}
