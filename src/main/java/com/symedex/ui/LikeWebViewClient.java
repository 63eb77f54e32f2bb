/*
 * Watches the like page's navigations and turns the close-popup redirect into the dialog's liked
 * state.
 */
package com.symedex.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LikeWebViewClient extends WebViewClient {
    private LikeDialog dialog;
    private String likeUrl;

    LikeWebViewClient(LikeDialog dialog, String likeUrl) {
        this.dialog = dialog;
        this.likeUrl = likeUrl;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A redirect to close_popup.php is treated as a completed like
        if (url.contains("close_popup.php")) {
            // Reloads the plugin link in place of the popup page, so the view keeps showing the
            // button.
            view.loadUrl(likeUrl);
            dialog.onLiked();
            dialog.setCanceledOnTouchOutside(true);
            int width = dialog.mActivity.getWindowManager().getDefaultDisplay().getWidth();
            int height = dialog.mActivity.getWindowManager().getDefaultDisplay().getHeight();
            // Shrink the dialog after the like
            if (width > height) {
                // Landscape 1920x1080 gives 960x216 px; portrait 1080x1920 gives 864x192 px.
                dialog.getWindow().setLayout((int) (width * 0.5f), (int) (height * 0.2f));
            } else {
                dialog.getWindow().setLayout((int) (width * 0.8f), (int) (height * 0.1f));
            }
            // Returning true stops the WebView from loading the close-popup URL. Returning false
            // lets any other URL load normally.
            return true;
        }
        return false;
    }
}
