/*
 * Checks that TourActivity's done button records the swipe-view explanation as seen in
 * PermanentSettingsHelper and finishes with RESULT_OK. The main looper is idled after setup and
 * after the click, so posted work runs before the assertions; this test needs no backend or login.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

    @Test
    public void doneMarksTheSwipeViewExplainedAndReturnsOk() {
        TourActivity activity = Robolectric.buildActivity(TourActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.EXPLAIN_SWIPE_VIEW, activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
