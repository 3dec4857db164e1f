/*
 * Contract for moving between a source and a destination view, forward or in reverse, with a
 * Bundle of extras.
 */
package com.obvotix.hocknfinder.pojo.onboarding;

import android.os.Bundle;
import android.view.View;

public abstract class OnboardingTransition {
    public abstract void forward(View src, Bundle extras, View dst);

    public abstract void reverse(View src, Bundle extras, View dst);
}
