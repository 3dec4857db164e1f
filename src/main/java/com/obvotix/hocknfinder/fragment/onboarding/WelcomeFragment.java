/*
 * Shows the first onboarding screen, which does not add to the back stack. Start moves on to the
 * location step. Login opens LoginActivity for a result, and a successful login finishes the host
 * activity.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.LoginActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingFragmentTransition;

/**
 * The first onboarding screen; its button starts the steps, and a user who has an account logs in
 * instead: the host then closes, and the splash screen below routes the stored login.
 */
public class WelcomeFragment extends OnboardingFragment {

    /**
     * Request code that ties the login result back to this fragment.
     */
    private static final int REQUEST_LOGIN = 1;

    @Override
    public boolean addsToBackStack() {
        // Under the base contract, showing this screen clears the back stack instead of adding to
        // it.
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
        view.findViewById(R.id.onboarding_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login leaves the user on this screen. The activity check covers a result
        // that arrives after the fragment was detached.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().finish();
        }
    }
}
