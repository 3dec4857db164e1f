package com.obvotix.hocknfinder.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingFragmentTransition;

/**
 * The first onboarding screen; its button starts the steps.
 */
public class WelcomeFragment extends OnboardingFragment {

    @Override
    public boolean addsToBackStack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_welcome, container, false);
        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OnboardingFragmentTransition(new OnboardingLocationFragment(), WelcomeFragment.this)
                        .forward(v, null, view.findViewById(R.id.onboarding_logo));
            }
        });
        return view;
    }
}
