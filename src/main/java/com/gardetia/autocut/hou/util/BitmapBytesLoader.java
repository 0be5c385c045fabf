package com.gardetia.autocut.hou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapBytesLoader {
    /**
     * Decodes encoded image bytes. Null bytes, or bytes that are no image, give null.
     */
    public static Bitmap decode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
