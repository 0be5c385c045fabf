/*
 * Passes progress positions from a stream listener on to SaveToGalleryTask, pairing each one with
 * the fixed total given at construction; regular and flush progress are forwarded the same way.
 */
package com.gardetia.autocut.bitmaptask;

import com.gardetia.autocut.hou.ProgressListener;

public final class ProgressForwarder implements ProgressListener {
    final SaveToGalleryTask owner;
    final int total;

    public ProgressForwarder(SaveToGalleryTask owner, int total) {
        this.owner = owner;
        this.total = total;
    }

    @Override
    public final void onProgress(int at) {
        owner.reportProgress(at, total);
    }

    @Override
    public final void onFlushProgress(int at) {
        owner.reportProgress(at, total);
    }
}
