/*
 * Writes the result bitmap as a PNG into a named folder under the shared Pictures directory,
 * registers it with MediaStore and moves on to SvaessfulActivity. The write runs off the UI thread
 * through a ProgressOutputStream whose ProgressForwarder listener calls reportProgress.
 * publishProgress then delivers each step to onProgressUpdate on the UI thread, which drives the
 * loading dialog's progress bar. A successful save also raises the rating event count that
 * RatingBitmapLoadTask checks. Any exception leaves the path null, and the user gets a save error
 * toast instead.
 */
package com.gardetia.autocut.bitmaptask;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.gardetia.autocut.fed.SmogeActivity;
import com.gardetia.autocut.fed.SvaessfulActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;
import com.gardetia.autocut.hou.util.ProgressOutputStream;
import com.gardetia.autocut.photo.R;

import java.io.File;
import java.io.IOException;

public final class SaveToGalleryTask extends AsyncTask {
    final SmogeActivity activity;
    LoadingDialog dialog;

    public SaveToGalleryTask(SmogeActivity activity) {
        this.activity = activity;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveImage();
    }

    @Override
    protected final void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] nums = (Integer[]) values;
        super.onProgressUpdate(nums);
        int step = nums[0];
        int total = nums[1];
        // A total of 0 or 1 gives no meaningful bar, so the bar is hidden.
        if (total < 2) {
            dialog.progressBar.setVisibility(View.INVISIBLE);
        } else {
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.progressBar.setMax(total);
            dialog.progressBar.setProgress(step);
        }

    }

    /**
     * ProgressForwarder calls this from the background thread. publishProgress hands the pair to
     * onProgressUpdate on the UI thread, where nums[0] is the step and nums[1] the total.
     */
    public void reportProgress(int step, int total) {
        publishProgress(new Integer[]{step, total});
    }

    private String saveImage() {
        String path = null;
        try {
            File dir = new File(Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    activity.getString(R.string.save_directory));
            // The result of mkdirs is not checked. If the directory is missing, opening the stream
            // throws, the path stays null and the user is told instead of moving on.
            dir.mkdirs();
            // Naming the file by the current time in milliseconds gives each save a new file,
            // unless two saves land in the same millisecond.
            File file = new File(dir, System.currentTimeMillis() + ".png");
            // The total is half the bitmap's byte count. For a 1000×1000 ARGB_4444 bitmap at 2
            // bytes per pixel, that is 2,000,000 / 2 = 1,000,000.
            int total = activity.resultBitmap.getByteCount() / 2;
            // try-with-resources closes the stream even when compress fails and the IOException is
            // thrown.
            try (ProgressOutputStream out = new ProgressOutputStream(file)) {
                out.listener = new ProgressForwarder(this, total);
                // compress returns false when a write fails, e.g. when storage runs out of space.
                if (!activity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("The PNG was not written");
                }
                out.flush();
            }
            ContentResolver resolver = activity.getContentResolver();
            ContentValues content = new ContentValues();
            content.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            content.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
            content.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            content.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            // path is set only after the insert returns, so any failure above leaves it null.
            path = file.getAbsolutePath();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (path != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The count starts at 0 when the key is missing, so the first successful save stores
            // 1.
            int count = 1 + preferences.getInt("KEY_OF_RATING_EVENT_COUNT", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("KEY_OF_RATING_EVENT_COUNT", count);
            editor.apply();
        }
        return path;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String path = (String) result;
        if (path != null) {
            Intent intent = new Intent(activity, SvaessfulActivity.class);
            // The next screen receives the saved file's path, parsed as a Uri.
            intent.setData(Uri.parse(path));
            activity.launcher.launch(intent, true);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Toast.makeText(activity, activity.getString(R.string.save_error),
                    Toast.LENGTH_LONG).show();
        }
        dismissDialog();
        super.onPostExecute(result);
    }
}
