/*
 * Gives each tracked recruiter action a fixed action name and label so that callers need not
 * repeat the strings. Actions that have a context go through Analytics.logEvent under the action
 * category, and the three flow starts go out as named custom events.
 */
package com.obvotix.hocknfinder.tracking;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Recruiter actions as Google Analytics events (Analytics.logEvent); the flow starts, which have
 * no context, go to Answers.
 */
public class ActionLogger {

    public static void logAction(Context context, String action, String label, int value) {
        Analytics.logEvent(context, action, label, value);
    }

    public static void logMenuAccount(Context context) {
        // Menu taps always send the value 0, so only the label tells the three menu entries apart.
        Analytics.logEvent(context, "menu", "account", 0);
    }

    public static void logMenuProfile(Context context) {
        Analytics.logEvent(context, "menu", "profile", 0);
    }

    public static void logMenuInfo(Context context) {
        Analytics.logEvent(context, "menu", "info", 0);
    }

    public static void startCreditFlow() {
        // No context is needed here because Answers is reached through its shared instance.
        Answers.getInstance().logCustom(new CustomEvent("start-credit-flow"));
    }

    public static void startAddJobFlow() {
        Answers.getInstance().logCustom(new CustomEvent("start-addjob-flow"));
    }

    public static void startJobInteractionFlow() {
        Answers.getInstance().logCustom(new CustomEvent("start-job-interaction-flow"));
    }
}
