/*
 * Chooses which callback method to run from the current grant state and the rationale flag. It
 * requests nothing itself, so the callback's request methods must start the system request.
 */
package com.obvotix.hocknfinder.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks the callback to request a permission unless it is already granted. The request's outcome
 * reaches the activity's onRequestPermissionsResult, which passes it on.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionDeniedPermanently();

        /** The first request. */
        void requestPermission();

        /** A request after the user has denied once (a rationale may be shown first). */
        void requestPermissionAgain();
    }

    /** Does nothing without an activity. */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        // The grant is checked first, so an already granted permission never leads to a request.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.requestPermissionAgain();
        } else {
            callback.requestPermission();
        }
    }
}
