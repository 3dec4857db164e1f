// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which is not served. Crash
// reporting is not rebuilt: what it is told goes to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /**
     * Unlike Crashlytics, no non-fatal report is recorded.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier " + identifier);
    }
}
