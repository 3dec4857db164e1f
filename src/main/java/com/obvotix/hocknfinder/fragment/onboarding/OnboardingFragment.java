/*
 * Base for the onboarding screens. It supplies back stack and back press defaults that subclasses
 * override, a way to ask the host to show the next screen, and recording of the current screen as
 * the resume step.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * One screen of the onboarding. The host shows it through OnboardingListener; each one shown is
 * remembered as the step to resume at (OnboardingResumeHelper.getResumeFragment).
 */
public abstract class OnboardingFragment extends Fragment {

    /**
     * Whether back returns to the screen before; a screen that does not clears the back stack.
     */
    public boolean addsToBackStack() {
        // The default keeps the previous screen reachable with back; a subclass returns false to
        // clear the stack instead.
        return true;
    }

    /**
     * @return true when the screen handled the back press itself
     */
    public boolean handleBackPressed() {
        // The default leaves the back press to the host.
        return false;
    }

    /**
     * The host forwards permission results to the current screen only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Moves on to next, with dst as the shared element (or null).
     */
    public void transition(OnboardingFragment next, View dst) {
        ((OnboardingListener) getActivity()).showFragment(next, dst);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the stored step is always the screen shown most recently, the
        // welcome screen included.
        OnboardingResumeHelper.setResumeFragment(getContext(), this);
    }
}
