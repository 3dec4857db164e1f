// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): the served
// play-services-analytics AAR lacks it because its -impl part is not served. Nothing is sent; the
// trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names an xml tracker configuration; the stand-in only remembers it. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public void setDryRun(boolean dryRun) {
        // Only stored here; in Google Analytics, dry run keeps hits from being sent.
        this.dryRun = dryRun;
    }
}
