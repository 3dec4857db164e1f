/*
 * Callback for upload progress, given the bytes written so far and the expected total.
 */
package com.obvotix.hocknfinder.util;

/**
 * Told how much of an upload has been written.
 */
public interface ProgressListener {

    void onProgress(long bytesWritten, long totalBytes);
}
