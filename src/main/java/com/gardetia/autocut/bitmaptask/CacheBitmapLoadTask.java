/*
 * Restores a stored bitmap off the UI thread while a loading dialog shows. The bytes saved under
 * the given key are loaded and decoded in the background. Back on the UI thread the bitmap is
 * cached and drawn onto the activity's cleared canvas, and the first entry of the activity's keys
 * list moves to the front of its recent list. The activity is marked loaded whether or not
 * decoding succeeded.
 */
package com.gardetia.autocut.bitmaptask;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import com.gardetia.autocut.fed.ErsterActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;

public final class CacheBitmapLoadTask extends AsyncTask {
    final String cacheKey;
    final ErsterActivity activity;
    LoadingDialog dialog;

    public CacheBitmapLoadTask(ErsterActivity activity, String cacheKey) {
        this.activity = activity;
        this.cacheKey = cacheKey;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        byte[] bytes = BitmapStore.load(activity, cacheKey);
        return BitmapStore.decode(bytes);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            activity.bitmapCache.put(cacheKey, bitmap);
            activity.canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            activity.canvas.drawBitmap(bitmap, 0, 0, null);
            activity.imageView.invalidate();
            // Whenever a bitmap decodes, keys must not be empty, because get(0) is read without a
            // check.
            String oldest = (String) activity.keys.get(0);
            activity.recent.add(0, oldest);
            activity.keys.remove(oldest);
        }
        dismissDialog();
        activity.setLoaded(true);
        super.onPostExecute(bitmap);
    }
}
