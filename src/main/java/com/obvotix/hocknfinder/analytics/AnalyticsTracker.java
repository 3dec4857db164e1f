package com.obvotix.hocknfinder.analytics;

import android.content.Context;

/**
 * The name Kotlin callers use for tracking.AnalyticsTracker, which holds the code: the two calls
 * they make are passed on.
 */
public class AnalyticsTracker {

    public static void trackEvent(Context context, String action) {
        com.obvotix.hocknfinder.tracking.AnalyticsTracker.trackEvent(context, action);
    }

    public static void trackAlternateEvent(Context context, String action) {
        com.obvotix.hocknfinder.tracking.AnalyticsTracker.trackAlternateEvent(context, action);
    }
}
