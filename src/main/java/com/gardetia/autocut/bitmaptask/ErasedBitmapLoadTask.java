/*
 * Saves the activity's current bitmap under the fixed name erased.bitmapbytes, then opens
 * SmogeActivity, where FadeInBitmapTask reads that same name back. Removing the old entry,
 * encoding and saving run off the UI thread behind a loading dialog. The UI-thread step then does
 * one of two things: it stashes the pending bytes and launches the next screen with the result
 * URI, or it shows a save error toast.
 */
package com.gardetia.autocut.bitmaptask;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardetia.autocut.fed.ErsterActivity;
import com.gardetia.autocut.fed.SmogeActivity;
import com.gardetia.autocut.hou.jav.LoadingDialog;
import com.gardetia.autocut.hou.util.ActivityLauncher;
import com.gardetia.autocut.photo.R;

public final class ErasedBitmapLoadTask extends AsyncTask {
    final ErsterActivity activity;
    LoadingDialog dialog;

    public ErasedBitmapLoadTask(ErsterActivity activity) {
        this.activity = activity;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        BitmapStore.remove(activity, "erased.bitmapbytes");
        byte[] bytes = BitmapStore.encode(activity.bitmap);
        return BitmapStore.save(activity, "erased.bitmapbytes", bytes);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean saved = (Boolean) result;
        // Unboxing requires save to return a non-null Boolean. On failure the user stays here and
        // is told.
        if (saved) {
            Intent intent = new Intent(activity, SmogeActivity.class);
            // The pending bytes go through ActivityLauncher's stash before launch, and the intent
            // itself carries only the URI.
            ActivityLauncher.stash(activity.pendingBytes);
            intent.setData(activity.resultUri);
            activity.launcher.launch(intent, true);
        } else {
            Toast.makeText(activity, activity.getString(R.string.save_error),
                    Toast.LENGTH_LONG).show();
        }
        dismissDialog();
        super.onPostExecute(saved);
    }
}
