/*
 * Decodes the result image bytes off the UI thread, then shows the result with a fade and may ask
 * the user for a store rating. The decode is padded to at least half a second behind a loading
 * dialog. The rating prompt reads three shared preferences: an event count, which
 * SaveToGalleryTask raises after each successful save, plus a done flag and a denied flag. The
 * prompt appears once the count reaches four while neither flag is set. Its buttons set a flag or
 * reset the count, and cancelling also resets the count. With no bitmap or no result view, the
 * activity finishes.
 */
package com.gardetia.autocut.bitmaptask;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.gardetia.autocut.fed.SvaessfulActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;
import com.gardetia.autocut.hou.util.ActivityLauncher;
import com.gardetia.autocut.hou.util.BitmapBytesLoader;
import com.gardetia.autocut.photo.R;

public final class RatingBitmapLoadTask extends AsyncTask {
    final SvaessfulActivity activity;

    LoadingDialog dialog;

    public RatingBitmapLoadTask(SvaessfulActivity activity) {
        this.activity = activity;
    }

    private Bitmap loadBitmapTimed() {
        long time = System.currentTimeMillis();
        Bitmap bitmap = BitmapBytesLoader.decode(activity.imageBytes);
        waitAtLeast(System.currentTimeMillis() - time);
        return bitmap;
    }

    /**
     * Sleeps for the rest of the 500 ms minimum: if decoding took 120 ms it sleeps 380 ms, and if
     * it took 600 ms it returns at once. An interrupt cuts the wait short.
     */
    private void waitAtLeast(long millis) {
        long req = 500;
        if (millis < req) {
            try {
                Thread.sleep(req - millis);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmapTimed();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (bitmap != null && activity.resultView != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int count = preferences.getInt("KEY_OF_RATING_EVENT_COUNT", 0);
            boolean isDone = preferences.getBoolean("KEY_OF_RATING_IS_DONE", false);
            boolean isDenied = preferences.getBoolean("KEY_OF_RATING_IS_DENIED", false);
            // For example, after four successful saves the count is 4 and the prompt opens, unless
            // the user has already rated or declined.
            if (count >= 4 && !isDone && !isDenied) {
                // All four handlers share this one editor, and each writes its own key and applies
                // it.
                final SharedPreferences.Editor editor = preferences.edit();

                new AlertDialog.Builder(activity)
                        .setTitle(activity.getText(R.string.rating_title))
                        .setMessage(activity.getText(R.string.rating_message))
                        .setPositiveButton(activity.getText(R.string.rating_ok),
                                (d, w) -> acceptRating(editor, activity, d, w))
                        .setNeutralButton(activity.getText(R.string.rating_later),
                                (d, w) -> postponeRating(editor, d, w))
                        .setNegativeButton(activity.getText(R.string.ratinge_no),
                                (d, w) -> denyRating(editor, d, w))
                        .setOnCancelListener(d -> resetEventCount(editor, d))
                        .show();
            }
            // The image is shown whether or not the prompt opened, and the dialog sits on top of
            // it.
            activity.resultView.setBitmap(bitmap);
            activity.resultView.invalidate();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(activity.resultView, View.ALPHA, 0, 1);
            alpha.setDuration(500);
            alpha.start();
        } else {
            activity.finish();
        }
        super.onPostExecute(bitmap);
    }

    /**
     * Choosing later resets the count, so four more saves are needed before the prompt comes back.
     */
    private static void postponeRating(SharedPreferences.Editor editor, DialogInterface interf, int button) {
        editor.putInt("KEY_OF_RATING_EVENT_COUNT", 0);
        editor.apply();
    }

    private static void acceptRating(SharedPreferences.Editor editor, Context context,
                                     DialogInterface interf, int button) {

        editor.putBoolean("KEY_OF_RATING_IS_DONE", true);
        editor.apply();
        try {
            // Errors while opening the store are swallowed, and the done flag is already applied,
            // so the prompt stays off either way.
            ActivityLauncher.openStore(context);
        } catch (Exception exception) {
        }
    }

    private static void resetEventCount(SharedPreferences.Editor editor, DialogInterface interf) {
        editor.putInt("KEY_OF_RATING_EVENT_COUNT", 0);
        editor.apply();
    }

    private static void denyRating(SharedPreferences.Editor editor, DialogInterface interf,
                                   int button) {

        editor.putBoolean("KEY_OF_RATING_IS_DENIED", true);
        editor.apply();
    }

    @Override
    protected final void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }
}
