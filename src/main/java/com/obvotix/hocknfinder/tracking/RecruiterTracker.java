/*
 * Sends recruiter screen actions to Google Analytics under the fixed category "recruiter", with no
 * label. init has an empty body.
 */
package com.obvotix.hocknfinder.tracking;

import android.content.Context;

/**
 * Google Analytics events of the recruiter screens. init only stands for the callers' set-up call.
 */
public class RecruiterTracker {

    public static void init() {
    }

    public static void trackEvent(Context context, String action) {
        Analytics.trackEvent(context, "recruiter", action, null);
    }
}
