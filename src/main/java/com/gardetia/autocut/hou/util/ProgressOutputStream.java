package com.gardetia.autocut.hou.util;

import com.gardetia.autocut.hou.ProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes to a file and tells its listener how many bytes have been written so far. Bitmap.compress,
 * its one writer, writes through write(byte[], int, int).
 */
public final class ProgressOutputStream extends FileOutputStream {
    public ProgressListener listener;
    int written;

    public ProgressOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        written += len;
        listener.onProgress(written);
    }

    @Override
    public final void flush() throws IOException {
        super.flush();
        listener.onFlushProgress(written);
    }
}
