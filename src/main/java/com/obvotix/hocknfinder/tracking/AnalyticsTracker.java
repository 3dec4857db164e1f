/*
 * Sends Google Analytics events through Analytics.trackEvent. Each method fixes the category for
 * one editor area and leaves the label null; only trackEvent passes a label, under the category
 * "profile".
 */
package com.obvotix.hocknfinder.tracking;

import android.content.Context;

/**
 * Google Analytics events of the CV and profile editors, one category per area.
 */
public class AnalyticsTracker {

    /**
     * Private, so the class is only used through its static methods.
     */
    private AnalyticsTracker() {
    }

    /**
     * action becomes the event's action. One method per area keeps every category string in this
     * single place.
     */
    public static void openUserArea(Context context, String action) {
        Analytics.trackEvent(context, "cv-user", action, null);
    }

    public static void openReferenceArea(Context context, String action) {
        Analytics.trackEvent(context, "cv-reference", action, null);
    }

    public static void openExperienceArea(Context context, String action) {
        Analytics.trackEvent(context, "cv-experience", action, null);
    }

    public static void openEducationArea(Context context, String action) {
        Analytics.trackEvent(context, "cv-education", action, null);
    }

    public static void openSkillArea(Context context, String action) {
        Analytics.trackEvent(context, "cv-skill", action, null);
    }

    public static void trackEvent(Context context, String action, String label) {
        Analytics.trackEvent(context, "profile", action, label);
    }
}
