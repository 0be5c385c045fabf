/*
 * Shows a dialog whose only content is a horizontal progress bar. The bar is public so callers can
 * set its maximum and progress.
 */
package com.gardetia.autocut.hou.jav;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public final class LoadingDialog extends Dialog {
    public final ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);
    }
}
