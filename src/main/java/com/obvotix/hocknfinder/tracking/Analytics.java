/*
 * Wraps Google Analytics for the app. Every method resolves the application's trackers from a
 * context and sends one hit, either through send or through a screen-view builder. Two static
 * fields hold screen state shared across calls, so setScreenName and startTracking must run before
 * trackScreenOpen and trackScreenComplete if those are to report the intended screen and duration.
 * The permission, filter, magazine and login helpers only fix the category, action and label
 * strings.
 */
package com.obvotix.hocknfinder.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obvotix.hocknfinder.HokifyApplication;

/**
 * Google Analytics events and screens, sent through the application's default tracker (the
 * notification events through its notification tracker).
 */
public class Analytics {
    /**
     * Static, so the last setScreenName call anywhere in the process names the screen for both
     * trackScreenOpen and trackScreenComplete.
     */
    private static String screenName;
    /**
     * The wall-clock start in milliseconds. It stays 0 until startTracking runs.
     */
    private static long screenStart;

    private Analytics() {
    }

    private static HokifyApplication app(Context context) {
        // Casts the application context, so a context whose application is not HokifyApplication
        // throws ClassCastException.
        return (HokifyApplication) context.getApplicationContext();
    }

    private static void send(Tracker tracker, String category, String action, String label, Long value) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder(category, action);
        // A null label or value is left off the hit instead of being sent.
        if (label != null) event.setLabel(label);
        if (value != null) event.setValue(value);
        tracker.send(event.build());
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        send(app(context).getDefaultTracker(), category, action, label, null);
    }

    public static void logEvent(Context context, String action, String label, int value) {
        // The int value widens to long, and the category is always "action".
        send(app(context).getDefaultTracker(), "action", action, label, (long) value);
    }

    public static void trackNotification(String action, String type, String subject, Context context) {
        send(app(context).getNotificationTracker(), "notification-" + type, action, subject, null);
    }

    /** As trackNotification, with the notification's object id appended to the label. */
    public static void trackNotificationWithOid(String action, String type, String subject, String oid, Context context) {
        // The label is the subject, a space, then the oid. String concatenation turns a null part
        // into the text "null", so subject "apply" with a null oid gives "apply null".
        send(app(context).getNotificationTracker(), "notification-" + type, action, subject + " " + oid, null);
    }

    public static void trackDeepLink(Uri uri, Application application) {
        // String.valueOf keeps a null uri from throwing, and the label then becomes the text
        // "null".
        trackEvent(application, "deeplink", "open", String.valueOf(uri));
    }

    public static void trackFilterChanged(Application application, String filter, boolean checked) {
        trackEvent(application, "filter", checked ? "add-filter" : "remove-filter", filter);
    }

    public static void trackJobFieldCleared(Application application, String jobField) {
        trackEvent(application, "filter", "clear-jobfield", jobField);
    }

    public static void trackLocationChanged(Application application, String location) {
        trackEvent(application, "filter", "change-location", location);
    }

    public static void logLocationPermission(Context context, boolean granted) {
        trackEvent(context, "permission", "location", granted ? "granted" : "denied");
    }

    public static void logLocationSearch(Context context, String location) {
        trackEvent(context, "intro", "search-location", location);
    }

    public static void trackPhonePermissionResult(Application application, boolean granted) {
        trackEvent(application, "permission", "phone", granted ? "granted" : "denied");
    }

    public static void trackAccountsPermissionResult(Application application, boolean granted) {
        trackEvent(application, "permission", "accounts", granted ? "granted" : "denied");
    }

    public static void trackPhonePermissionExplanation(Application application, boolean accepted) {
        trackEvent(application, "permission", "phone-explanation", accepted ? "ok" : "cancel");
    }

    public static void trackAccountsPermissionExplanation(Application application, boolean accepted) {
        trackEvent(application, "permission", "accounts-explanation", accepted ? "ok" : "cancel");
    }

    public static void trackPasswordRequest(Application application, String channel) {
        trackEvent(application, "login", "request-password", channel);
    }

    public static void trackFileUpload(Application application) {
        // Sends no label, and send leaves the label off the hit.
        trackEvent(application, "upload", "file-uploaded", null);
    }

    public static void trackReadTime(String alias, long seconds, Application application) {
        // Goes through send directly because trackEvent cannot carry a value. The seconds become
        // the event value.
        send(app(application).getDefaultTracker(), "magazine", "read-time", alias, seconds);
    }

    public static void trackShare(String alias, boolean fromMenu, Application application) {
        trackEvent(application, "magazine", fromMenu ? "share-menu" : "share", alias);
    }

    /** The mode ("user" or "company") goes with every later hit of the default tracker. */
    public static void setMode(Application application, String mode) {
        // The mode is set before the switch event is sent, so that event already carries the new
        // mode.
        app(application).getDefaultTracker().set("&cd1", mode);
        trackEvent(application, "mode", "switch", mode);
    }

    /** Starts the clock that trackScreenComplete reads. */
    public static void startTracking() {
        screenStart = System.currentTimeMillis();
    }

    public static void setScreenName(String name) {
        screenName = name;
    }

    public static void trackScreenOpen(Activity activity) {
        Tracker tracker = app(activity).getDefaultTracker();
        // The name is set on the tracker before the screen-view hit is built so that the hit
        // carries it. The name is null if setScreenName was never called.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** Sends the seconds since startTracking with the screen name set last. */
    public static void trackScreenComplete(Activity activity) {
        // Integer division truncates, so 95,800 ms elapsed gives 95. If startTracking was never
        // called, screenStart is 0 and the value is the number of seconds since the epoch.
        send(app(activity).getDefaultTracker(), "screen", "complete", screenName,
                (System.currentTimeMillis() - screenStart) / 1000);
    }
}
