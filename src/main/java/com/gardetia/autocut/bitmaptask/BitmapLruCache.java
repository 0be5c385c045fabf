/*
 * An LRU cache of bitmaps that counts each entry by its pixel byte count, so maxSize is a byte
 * budget rather than an entry count.
 */
package com.gardetia.autocut.bitmaptask;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.gardetia.autocut.fed.ErsterActivity;

public final class BitmapLruCache extends LruCache {
    final ErsterActivity activity;

    public BitmapLruCache(ErsterActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return ((Bitmap) value).getByteCount();
    }
}
