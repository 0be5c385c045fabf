/*
 * Turns a bitmap into PNG bytes off the UI thread and moves on to ErsterActivity. The bitmap comes
 * in as the first execute argument. Its encoded bytes are stashed through ActivityLauncher for the
 * next screen, and the intent carries only the activity's source URI. A null bitmap counts as
 * failure: the user gets a picture error toast and is sent to MainActivity instead.
 */
package com.gardetia.autocut.bitmaptask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardetia.autocut.fed.CuiActivity;
import com.gardetia.autocut.fed.ErsterActivity;
import com.gardetia.autocut.fed.MainActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;
import com.gardetia.autocut.hou.util.ActivityLauncher;
import com.gardetia.autocut.photo.R;

import java.io.ByteArrayOutputStream;

public class PngEncodeTask extends AsyncTask {
    CuiActivity activity;
    LoadingDialog dialog;

    public PngEncodeTask(CuiActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute must receive at least one argument, or reading params[0] throws.
        Bitmap bitmap = (Bitmap) params[0];
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        ActivityLauncher.stash(bytes);
        return true;
    }

    @Override
    protected void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean done = (Boolean) result;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (done) {
            Intent erster = new Intent(activity, ErsterActivity.class);
            erster.setData(activity.sourceUri);
            activity.launcher.launch(erster, true);
        } else {
            Toast.makeText(activity, activity.getString(R.string.pic_error),
                    Toast.LENGTH_LONG).show();
            activity.launcher.launch(MainActivity.class, true);
        }
        super.onPostExecute(result);
    }
}
