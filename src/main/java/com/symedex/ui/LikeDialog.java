/*
 * Shows a Facebook like button for one URL in a WebView inside a cancelable dialog. onCreate loads
 * the plugin page and installs a LikeWebViewClient, which calls onLiked when the page redirects to
 * close_popup.php. dismiss calls onDismissed before closing, and Dialog.cancel also goes through
 * dismiss. Subclasses supply the three callbacks, and cookies are wiped when the dialog stops.
 */
package com.symedex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symedex.R;

@SuppressLint("SetJavaScriptEnabled")
public abstract class LikeDialog extends Dialog {
    Activity mActivity;
    private String mLikeUrl;

    @SuppressLint("SetJavaScriptEnabled")
    public LikeDialog(Activity activity, String likeUrl) {
        super(activity);
        mActivity = activity;
        mLikeUrl = likeUrl;
        // The back key cancels the dialog, but a tap outside does not until a like succeeds.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public LikeDialog(Activity activity, String likeUrl, int theme) {
        super(activity, theme);
        mActivity = activity;
        mLikeUrl = likeUrl;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        onDismissed();
        super.dismiss();
    }

    protected WebView getLikeView() {
        return (WebView) findViewById(R.id.likeview);
    }

    protected String makeLikeLink(String likeUrl) {
        // The URL is placed into href as given. The plugin is asked for a 100x21 button_count
        // layout with sharing on.
        return String.format(
                "http://www.facebook.com/plugins/like.php?href=%s&layout=button_count&action=like" +
                        "&show_faces=false&share=true&width=100&height=21", likeUrl
        );
    }

    protected abstract void onConnectionFailed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.like_dialog);
        WebView webView = getLikeView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        String likeLink = makeLikeLink(mLikeUrl);
        webView.loadUrl(likeLink);
        webView.setWebViewClient(new LikeWebViewClient(this, likeLink));
    }

    protected abstract void onDismissed();

    protected abstract void onLiked();

    @Override
    @SuppressWarnings("deprecation")
    protected void onStop() {
        // Removes every cookie in the app's WebView cookie store, not only those from this page.
        CookieManager.getInstance().removeAllCookie();
        super.onStop();
    }
}
