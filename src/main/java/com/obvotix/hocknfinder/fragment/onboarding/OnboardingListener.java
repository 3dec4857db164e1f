package com.obvotix.hocknfinder.fragment.onboarding;

import android.view.View;

/**
 * The host of the onboarding fragments (OnboardingActivity).
 */
public interface OnboardingListener {

    /**
     * Shows the fragment; transitionView, when not null, is the shared element of the change.
     */
    void showFragment(OnboardingFragment fragment, View transitionView);
}
