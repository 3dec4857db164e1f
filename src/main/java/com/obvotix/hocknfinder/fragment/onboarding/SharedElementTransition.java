/*
 * A transition set that animates the shared element's bounds, transform and image matrix between
 * two screens.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.support.transition.ChangeBounds;
import android.support.transition.ChangeImageTransform;
import android.support.transition.ChangeTransform;
import android.support.transition.TransitionSet;

/**
 * Moves and resizes the shared element from one onboarding screen to the next.
 */
public class SharedElementTransition extends TransitionSet {

    public SharedElementTransition() {
        // ORDERING_TOGETHER starts all three transitions at once rather than one after another.
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
