/*
 * Rebuilds the SmogeActivity mask off the UI thread behind a loading dialog, then redraws the
 * eraser view on the UI thread if it exists.
 */
package com.gardetia.autocut.bitmaptask;

import android.os.AsyncTask;

import com.gardetia.autocut.fed.SmogeActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;

public final class RefreshImageTask extends AsyncTask {
    final SmogeActivity activity;
    LoadingDialog dialog;

    public RefreshImageTask(SmogeActivity activity) {
        this.activity = activity;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        activity.rebuildMask();
        return null;
    }

    @Override
    protected final void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity.eraserView != null) {
            // This runs on the UI thread only after rebuildMask has returned, so the redraw uses
            // the rebuilt state.
            activity.eraserView.invalidate();
        }
        dismissDialog();
        super.onPostExecute(result);
    }
}
