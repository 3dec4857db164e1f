/*
 * Static pass-throughs that each hand one event to one analytics service, with no shared state. A
 * caller reporting one step to several services calls several of these in turn.
 */
package com.obvotix.hocknfinder.tracking;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One step of the payment flow, reported to each service under its own name: Google Analytics
 * (trackEvent), Answers (logEvent), Firebase (logAppEvent), Facebook (logFacebookEvent) and Adjust
 * (trackToken).
 */
public class EventLogger {

    /**
     * Category, action and label reach Analytics.trackEvent unchanged.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        Analytics.trackEvent(context, category, action, label);
    }

    public static void logEvent(Context context, String event) {
        // Answers is reached through its shared instance, and the event carries only its name,
        // with no attributes.
        Answers.getInstance().logCustom(new CustomEvent(event));
    }

    public static void logAppEvent(Context context, String event, Bundle params) {
        // params may carry extra values for the event. FirebaseAnalytics.getInstance gives the
        // app's single analytics instance.
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    /**
     * appIdKey names the setting that holds the Facebook app id; the SDK reads that id from the
     * manifest meta-data com.facebook.sdk.ApplicationId itself.
     */
    public static void logFacebookEvent(Context context, String event, Bundle params, String appIdKey) {
        // A new AppEventsLogger is built on every call and logs the event with params.
        AppEventsLogger.newLogger(context).logEvent(event, params);
    }

    /** token is an Adjust event token. */
    public static void trackToken(String token) {
        // A new AdjustEvent is built for each call, with no revenue or parameters attached.
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
