// Stand-in for Millennial Media's request listener (ProGuard name fg): completed or failed with an error (db).
package com.millennialmedia.android;

import android.support.v4.content.c;

public class fg {
    public void requestCompleted$5ae88383(c ad) {}

    public void requestFailed$33116859(c ad, db error) {}
}
