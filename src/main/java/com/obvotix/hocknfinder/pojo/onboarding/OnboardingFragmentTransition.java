/*
 * Adapts an onboarding fragment to OnboardingTransition: forward asks callee to run its transition
 * towards onboardingFragment using the destination view.
 */
package com.obvotix.hocknfinder.pojo.onboarding;

import android.os.Bundle;
import android.view.View;

import com.obvotix.hocknfinder.fragment.onboarding.OnboardingFragment;

public class OnboardingFragmentTransition extends OnboardingTransition {

    private OnboardingFragment onboardingFragment;
    private OnboardingFragment callee;

    public OnboardingFragmentTransition(OnboardingFragment onboardingFragment, OnboardingFragment callee) {
        this.onboardingFragment = onboardingFragment;
        this.callee = callee;
    }

    @Override
    public void forward(View src, Bundle extras, View dst) {
        // The source view and extras are not passed on; only dst reaches callee.
        callee.transition(onboardingFragment, dst);
    }

    @Override
    public void reverse(View src, Bundle extras, View dst) {

    }
}
