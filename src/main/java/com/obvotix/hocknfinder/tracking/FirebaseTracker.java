/*
 * Logs named Firebase Analytics events, most with at most one string parameter, through the
 * private log helper that every track method funnels into. The instance field only backs
 * getInstance; no method reads instance state, so calls need no set-up order. Job numbers are
 * turned into strings before logging. formatModuleName is a separate text helper that builds
 * CamelCase names from hyphenated module keys.
 */
package com.obvotix.hocknfinder.tracking;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvotix.hocknfinder.pojo.Job;

/**
 * Firebase Analytics events of the job seeker's way through the app. Callers call everything
 * statically; getInstance only makes sure the one instance exists.
 */
public class FirebaseTracker {
    private static FirebaseTracker instance;

    private FirebaseTracker() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized FirebaseTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseTracker();
        }
        return instance;
    }

    private static void log(Context context, String event, String param, String value) {
        // With no parameter name the event is sent with a null bundle, meaning no parameters. With
        // a name, the value is put even when it is null.
        Bundle bundle = null;
        if (param != null) {
            bundle = new Bundle();
            bundle.putString(param, value);
        }
        // getInstance is called per event, so any context works; Firebase returns the app's single
        // analytics instance.
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /** "job-education" becomes "JobEducation". */
    public static String formatModuleName(String module) {
        StringBuilder name = new StringBuilder();
        // Any run of characters other than ASCII letters and digits separates parts. So
        // "cv_user-2" splits into cv, user and 2 and becomes CvUser2; only each part's first
        // letter is upper-cased and the rest is kept.
        for (String part : module.split("[^A-Za-z0-9]+")) {
            // A leading separator makes an empty first part, as in "-job", which is skipped so the
            // result is "Job". An input made only of separators gives an empty string.
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }

    public static void trackScreen(Context context, String screen) {
        log(context, "screen_view", "screen_name", screen);
    }

    public static void trackEvent(Context context, String event) {
        log(context, event, null, null);
    }

    public static void trackFirstStart(Context context) {
        log(context, "first_start", null, null);
    }

    public static void trackLogin(Context context, String method) {
        log(context, "login", "method", method);
    }

    public static void trackPasswordLogin(Context context, String method) {
        log(context, "password_login", "method", method);
    }

    public static void trackSignUp(Context context, String method) {
        log(context, "sign_up", "method", method);
    }

    /** Needs no context: the opt-in goes to Answers; setActiveSourcing then records it in Firebase. */
    public static void trackActiveSourcing() {
        Answers.getInstance().logCustom(new CustomEvent("active-sourcing"));
    }

    public static void setActiveSourcing(Context context) {
        // The flag is sent as the string "true", since log only puts strings.
        log(context, "active_sourcing", "active", "true");
    }

    public static void trackChatQuestionView(Application application, int jobNr) {
        // An Application is a Context, so it passes straight to log.
        log(application, "chat_question_view", "job_nr", String.valueOf(jobNr));
    }

    public static void trackApplicationOverview(Context context, int jobNr) {
        log(context, "application_overview", "job_nr", String.valueOf(jobNr));
    }

    public static void trackApplicationIncomplete(Context context, int jobNr) {
        log(context, "application_incomplete", "job_nr", String.valueOf(jobNr));
    }

    public static void trackApplyError(Context context, String error) {
        log(context, "apply_error", "error", error);
    }

    public static void trackUserNotVerified(Context context) {
        log(context, "user_not_verified", null, null);
    }

    public static void trackApplied(Context context, Job job) {
        // job must not be null. Its number is sent as text, like the other job_nr events.
        log(context, "applied", "job_nr", String.valueOf(job.getJobNr()));
    }
}
