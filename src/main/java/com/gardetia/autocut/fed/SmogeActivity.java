package com.gardetia.autocut.fed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;

import com.gardetia.autocut.bitmaptask.FadeInBitmapTask;
import com.gardetia.autocut.bitmaptask.RefreshImageTask;
import com.gardetia.autocut.bitmaptask.SaveToGalleryTask;
import com.gardetia.autocut.hou.jav.EraserView;
import com.gardetia.autocut.hou.util.ActivityLauncher;
import com.gardetia.autocut.photo.R;

/**
 * Refines the erased photo: a touch erases on the result, refresh rebuilds it from the source,
 * save writes it to the gallery, and back reopens the eraser.
 */
public final class SmogeActivity extends Activity {
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public EraserView eraserView;
    public ActivityLauncher launcher;
    public byte[] pendingBytes;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smoge);
        launcher = new ActivityLauncher(this);
        pendingBytes = ActivityLauncher.takeStash();
        eraserView = findViewById(R.id.eraser);
        ImageView refresh = findViewById(R.id.refresh);
        ImageView save = findViewById(R.id.save);
        refresh.setOnClickListener(view -> new RefreshImageTask(this).execute());
        save.setOnClickListener(view -> new SaveToGalleryTask(this).execute());
        // Clickable only once FadeInBitmapTask's fade ends.
        refresh.setClickable(false);
        save.setClickable(false);
        new FadeInBitmapTask(this, refresh, save).execute();
    }

    /**
     * Rebuilds the result from the source, so the erasing done on the result since is undone.
     */
    public final void rebuildMask() {
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    @Override
    public final void onBackPressed() {
        ActivityLauncher.stash(pendingBytes);
        launcher.launch(new Intent(this, ErsterActivity.class).setData(getIntent().getData()), true);
    }
}
