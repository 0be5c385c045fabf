package com.gardetia.autocut.fed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.gardetia.autocut.bitmaptask.PngEncodeTask;
import com.gardetia.autocut.hou.util.ActivityLauncher;

import java.io.InputStream;

/**
 * Decodes the picked picture and has PngEncodeTask hand it on to the eraser.
 */
public final class CuiActivity extends Activity {
    public Uri sourceUri;
    public ActivityLauncher launcher;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = new ActivityLauncher(this);
        sourceUri = getIntent().getData();
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(sourceUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception exception) {
            // A picture that can't be read stays null, and the task reports it.
        }
        new PngEncodeTask(this).execute(bitmap);
    }
}
