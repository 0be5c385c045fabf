package com.gardetia.autocut.fed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gardetia.autocut.bitmaptask.BitmapLruCache;
import com.gardetia.autocut.bitmaptask.BitmapStore;
import com.gardetia.autocut.bitmaptask.CacheBitmapLoadTask;
import com.gardetia.autocut.bitmaptask.ErasedBitmapLoadTask;
import com.gardetia.autocut.hou.jav.EraserView;
import com.gardetia.autocut.hou.util.ActivityLauncher;
import com.gardetia.autocut.photo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The eraser: a touch erases the photo, Undo restores the state before the last stroke, Next goes
 * on to SmogeActivity.
 */
public final class ErsterActivity extends Activity {
    public Bitmap bitmap;
    public Canvas canvas;
    public EraserView imageView;
    public BitmapLruCache bitmapCache;
    /** The keys of the saved states before each stroke, the newest first. */
    public List keys = new ArrayList();
    /** The keys already restored by undo, the newest first. */
    public List recent = new ArrayList();
    public byte[] pendingBytes;
    public Uri resultUri;
    public ActivityLauncher launcher;
    int strokes;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erster);
        launcher = new ActivityLauncher(this);
        resultUri = getIntent().getData();
        pendingBytes = ActivityLauncher.takeStash();
        bitmap = BitmapStore.decode(pendingBytes).copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        bitmapCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
        imageView = findViewById(R.id.image);
        imageView.setBitmap(bitmap);
        imageView.setOnTouchListener(this::saveBeforeStroke);
        findViewById(R.id.undo).setOnClickListener(view -> undo());
        findViewById(R.id.next).setOnClickListener(view -> new ErasedBitmapLoadTask(this).execute());
    }

    private boolean saveBeforeStroke(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            String key = "stroke" + strokes++ + ".bitmapbytes";
            BitmapStore.save(this, key, BitmapStore.encode(bitmap));
            keys.add(0, key);
        }
        // Not consumed, so the view itself goes on to erase.
        return false;
    }

    private void undo() {
        if (!keys.isEmpty()) {
            setLoaded(false);
            new CacheBitmapLoadTask(this, (String) keys.get(0)).execute();
        }
    }

    public final void setLoaded(boolean loaded) {
        imageView.setEnabled(loaded);
    }
}
