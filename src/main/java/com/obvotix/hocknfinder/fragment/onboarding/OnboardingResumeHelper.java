/*
 * Stores the class name of the onboarding screen last resumed in private SharedPreferences and
 * rebuilds a fresh instance of that screen by reflection.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.content.Context;

/**
 * Remembers the onboarding screen last shown, so that the onboarding can resume there.
 */
public final class OnboardingResumeHelper {

    private static final String PREFERENCES = "onboarding";
    private static final String STEP = "step";

    private OnboardingResumeHelper() {
    }

    /**
     * @return a new instance of the screen last shown, or null when there is none
     */
    public static OnboardingFragment getResumeFragment(Context context) {
        // The stored value is a fully qualified class name; null means no step is stored.
        String step = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(STEP, null);
        if (step == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. A class that no longer exists, or one that
            // is not an OnboardingFragment, gives null, the same as no stored step.
            return (OnboardingFragment) Class.forName(step).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    static void setResumeFragment(Context context, OnboardingFragment fragment) {
        // apply() writes asynchronously.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(STEP, fragment.getClass().getName()).apply();
    }

    static void clearResumeFragment(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(STEP).apply();
    }
}
