/*
 * A ProgressDialog that picks its content like SimpleProgressDialog. When shown, it also takes on
 * the activity's system UI visibility and a transparent background.
 */
package com.symedex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

final class ThemedProgressDialog extends ProgressDialog {
    private Integer layoutRes;
    private CharSequence title;
    private CharSequence message;
    private Context activity;

    ThemedProgressDialog(Context context, Integer layoutRes, CharSequence title, CharSequence message, Context activity) {
        super(context);
        this.layoutRes = layoutRes;
        this.title = title;
        this.message = message;
        this.activity = activity;
    }

    @Override
    protected final void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // A not-focusable window does not take input focus from the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public final void show() {
        super.show();
        if (layoutRes != null) {
            setContentView(layoutRes);
        } else if (title == null && message == null) {
            setContentView(new ProgressBar(getContext()));
        }
        // activity must be an Activity, or this cast throws. Copying its flags after show keeps
        // the dialog window in the same system UI state, such as low profile.
        int flags = ((Activity) activity).getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // A fully transparent background, so only the content is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
