/*
 * Puts the activity window into low-profile mode. The call sets the whole visibility value, so any
 * other system UI flags are cleared.
 */
package com.symedex.ui;

import android.app.Activity;
import android.view.View;

final class HideSystemUiTask implements Runnable {
    private Activity activity;

    HideSystemUiTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
}
