/*
 * Loads the image saved as erased.bitmapbytes, prepares the eraser screen's bitmaps and fades them
 * in. Off the UI thread it decodes the bytes, makes two mutable ARGB_4444 copies, source and
 * result, and asks the activity to rebuild its mask from them. Any exception or missing image
 * yields false. Back on the UI thread the loading dialog closes. On success the result bitmap
 * appears in the eraser view with a half-second fade, and the two given views become clickable
 * when the fade ends. Otherwise the activity finishes.
 */
package com.gardetia.autocut.bitmaptask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.gardetia.autocut.fed.SmogeActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;

public final class FadeInBitmapTask extends AsyncTask {
    final ImageView firstView;
    final ImageView secondView;
    final SmogeActivity activity;
    LoadingDialog dialog;

    public FadeInBitmapTask(SmogeActivity activity, ImageView firstView, ImageView secondView) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            byte[] bytes = BitmapStore.load(activity, "erased.bitmapbytes");
            Bitmap bitmap = BitmapStore.decode(bytes);
            if (bitmap != null) {
                activity.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
                // The result is copied from the source rather than shared, so drawing on one
                // bitmap leaves the other unchanged.
                activity.resultBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_4444, true);
                activity.rebuildMask();
                return (activity.sourceBitmap != null && activity.resultBitmap != null);
            }
        } catch (Exception exception) {
            // ignore
        }
        return false;
    }

    @Override
    protected final void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean done = (Boolean) result;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // doInBackground returns a Boolean on every path, so unboxing done never meets null.
        if (done && activity.eraserView != null) {
            activity.eraserView.setBitmap(activity.resultBitmap);
            activity.eraserView.invalidate();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(activity.eraserView,
                    View.ALPHA, 0, 1);
            alpha.setDuration(500);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (firstView != null) {
                        firstView.setClickable(true);
                    }
                    if (secondView != null) {
                        secondView.setClickable(true);
                    }
                }
            });
            alpha.start();
        } else {
            activity.finish();
        }
        super.onPostExecute(done);
    }
}
