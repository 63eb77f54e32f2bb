/*
 * No-op progress callbacks for media work. isCanceled reports false, and subclasses override only
 * the hooks they need.
 */
package com.symedex.ui;

public class MediaProgressListener {
    public boolean isCanceled() {
        return false;
    }

    public void onDecoding(int position, int duration) {
    }

    public void onDownloading(int position, int size) {
    }

    public void onFinishing() {
    }

    public void onPreparing() {
    }
}
