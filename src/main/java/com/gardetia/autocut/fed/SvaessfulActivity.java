package com.gardetia.autocut.fed;

import android.app.Activity;
import android.os.Bundle;

import com.gardetia.autocut.bitmaptask.RatingBitmapLoadTask;
import com.gardetia.autocut.hou.jav.EraserView;
import com.gardetia.autocut.photo.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Shows the saved picture, and from the fourth save on asks for a rating.
 */
public final class SvaessfulActivity extends Activity {
    public byte[] imageBytes;
    public EraserView resultView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.svaessful);
        resultView = findViewById(R.id.result);
        try {
            imageBytes = Files.readAllBytes(new File(getIntent().getData().getPath()).toPath());
        } catch (IOException exception) {
            // Left null, so the task finishes the activity.
        }
        new RatingBitmapLoadTask(this).execute();
    }
}
