package com.gardetia.autocut.hou;

/**
 * Told how many bytes a stream has taken so far, on each write and on flush.
 */
public interface ProgressListener {
    void onProgress(int at);

    void onFlushProgress(int at);
}
