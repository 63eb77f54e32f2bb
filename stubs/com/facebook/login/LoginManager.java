// Stand-in for the Facebook SDK's LoginManager (ProGuard names: b(Activity, Collection) log in, b() log out).
// Sign-in is not rebuilt: a login request answers onCancel on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {}

    public static LoginManager getInstance() { return sInstance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void b(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onCancel);
    }

    /** Nobody is logged in, so there is nothing to log out. */
    public void b() {}
}
