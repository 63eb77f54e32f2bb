/*
 * A ProgressDialog whose content can be swapped for a custom layout or a bare spinner.
 */
package com.symedex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

final class SimpleProgressDialog extends ProgressDialog {
    private Integer layoutRes;
    private CharSequence title;
    private CharSequence message;

    SimpleProgressDialog(Context context, Integer layoutRes, CharSequence title, CharSequence message) {
        super(context);
        this.layoutRes = layoutRes;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void show() {
        super.show();
        // Done after super.show(), so it replaces the views that ProgressDialog's onCreate
        // installs. A layout wins, and a bare ProgressBar is used only when title and message are
        // both null. Otherwise the standard view stays.
        if (layoutRes != null) {
            setContentView(layoutRes);
        } else if (title == null && message == null) {
            setContentView(new ProgressBar(getContext()));
        }
    }
}
