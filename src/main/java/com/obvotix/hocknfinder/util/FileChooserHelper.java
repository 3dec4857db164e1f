/*
 * The two static methods share no state; the request code is the only link between them.
 * openFileChooser decides the code from the user's choice, and getFileUri reads it back to know
 * whether the result carries a camera bitmap or a content Uri.
 */
package com.obvotix.hocknfinder.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.user.UserExtra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the file for an upload. A dialog offers a document (request code 1), a
 * picture from the gallery (2) and a photo from the camera (3); the pick comes back to the
 * fragment's onActivityResult with that request code, and getFileUri turns it into the Uri to
 * upload.
 */
public final class FileChooserHelper {

    public static final int REQUEST_DOCUMENT = 1;
    public static final int REQUEST_IMAGE = 2;
    public static final int REQUEST_CAMERA = 3;

    private FileChooserHelper() {}

    /**
     * @param extra  the file to upload; its title is the dialog's title
     * @param images offer a picture from the gallery
     * @param camera offer a photo from the camera
     * @param title  the dialog's title instead of the extra's, or null
     */
    public static void openFileChooser(final Fragment fragment, UserExtra extra, boolean images, boolean camera, CharSequence title) {
        // The two lists are filled in step, so the dialog index which maps to the request code at
        // the same index. The document entry is always first.
        final List<Integer> requestCodes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        requestCodes.add(REQUEST_DOCUMENT);
        labels.add(fragment.getString(R.string.file_chooser_document));
        // For example, images false and camera true gives codes [1, 3], so tapping the second item
        // starts the camera with code 3.
        if (images) {
            requestCodes.add(REQUEST_IMAGE);
            labels.add(fragment.getString(R.string.file_chooser_image));
        }
        if (camera) {
            requestCodes.add(REQUEST_CAMERA);
            labels.add(fragment.getString(R.string.file_chooser_camera));
        }
        // The dialog is built on the fragment's activity, and the labels come from getString, so
        // the fragment must be attached when this is called.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(title != null ? title : extra.getTitle())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int requestCode = requestCodes.get(which);
                        // The camera intent gets no output Uri, which is why getFileUri looks in
                        // the "data" extra. The other choices use ACTION_GET_CONTENT with
                        // CATEGORY_OPENABLE, so the Uri can be opened as a stream, limited to
                        // images for code 2.
                        Intent intent = requestCode == REQUEST_CAMERA ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                : new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(requestCode == REQUEST_IMAGE ? "image/*" : "*/*");
                        fragment.startActivityForResult(intent, requestCode);
                    }
                })
                .show();
    }

    /**
     * The picked file, or null when the pick was cancelled. The camera answers a small bitmap,
     * which is written to the cache first.
     */
    public static Uri getFileUri(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        // The data extra is read only for code 3. For documents and gallery pictures, photo stays
        // null and the intent's data Uri is returned as is.
        Bitmap photo = requestCode == REQUEST_CAMERA ? (Bitmap) data.getParcelableExtra("data") : null;
        if (photo == null) return data.getData();
        // The cache file name is always the same, so each camera pick overwrites the previous
        // photo.
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. A write failure returns null, the same as a cancelled pick.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
