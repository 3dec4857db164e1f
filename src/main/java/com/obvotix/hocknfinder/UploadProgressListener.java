/*
 * Turns the byte counts reported during a file upload into a percentage on a progress dialog.
 * While bytesWritten stays within totalBytes, the value written runs from 0 to 100, which matches
 * the dialog's default maximum of 100.
 */
package com.obvotix.hocknfinder;

import android.app.ProgressDialog;

import com.obvotix.hocknfinder.util.ProgressListener;

/**
 * Class for the callback which used to track the process of file upload.
 */
public final class UploadProgressListener implements ProgressListener {
    final PaymentActivity owner;
    /**
     * The dialog tracking the upload process
     */
    final ProgressDialog dialog;
    /**
     * @param owner the parent activity
     * @param dialog the dialog tracking the upload process
     */
    public UploadProgressListener(PaymentActivity owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onProgress(long bytesWritten, long totalBytes) {
        // Float division avoids integer truncation, e.g. 512 of 2048 bytes gives 25. With
        // totalBytes 0 the result is NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        dialog.setProgress((int)(((float)bytesWritten / (float)totalBytes) * 100f));
    }
}
