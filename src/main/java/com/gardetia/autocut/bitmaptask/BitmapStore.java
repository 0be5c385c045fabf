/*
 * Turns bitmaps into lossless PNG bytes and back, and keeps such bytes as files in the app's files
 * directory, one file per key. A bitmap is kept by encode then save, and restored by load then
 * decode. Load gives null on a failed read, and decode passes that null on, so a missing key ends
 * as a null bitmap instead of an exception.
 */
package com.gardetia.autocut.bitmaptask;

import android.content.Context;
import android.graphics.Bitmap;

import com.gardetia.autocut.hou.util.BitmapBytesLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps encoded bitmaps as files under the app's files dir, named by their key.
 */
public final class BitmapStore {
    /**
     * The key is used as a file name under getFilesDir(). A missing or unreadable file returns
     * null instead of throwing.
     */
    public static byte[] load(Context context, String key) {
        try {
            return Files.readAllBytes(new File(context.getFilesDir(), key).toPath());
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Replaces any file already under the key, and reports failure as false instead of throwing.
     */
    public static Boolean save(Context context, String key, byte[] bytes) {
        try {
            Files.write(new File(context.getFilesDir(), key).toPath(), bytes);
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    public static void remove(Context context, String key) {
        // The result of delete is ignored, so removing a key that has no file does nothing.
        new File(context.getFilesDir(), key).delete();
    }

    public static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded copy matches the bitmap pixel for pixel and keeps alpha.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap decode(byte[] bytes) {
        return BitmapBytesLoader.decode(bytes);
    }
}
