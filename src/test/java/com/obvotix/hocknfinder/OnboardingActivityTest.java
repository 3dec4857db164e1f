/*
 * Walks OnboardingActivity through its fragment steps in the frame_content container: welcome,
 * location, fields, experience and education, each advanced by its next or skip button. The first
 * test runs as a new user. It checks that finishing marks ONBOARDING_DONE and leaves a user with
 * the chosen location and at least one interest. The second test resumes straight at the education
 * step and compares what the server stored with the app's user.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import com.obvotix.hocknfinder.fragment.onboarding.OnboardingEducationFragment;
import com.obvotix.hocknfinder.fragment.onboarding.OnboardingExperienceFragment;
import com.obvotix.hocknfinder.fragment.onboarding.OnboardingFieldsFragment;
import com.obvotix.hocknfinder.fragment.onboarding.OnboardingLocationFragment;
import com.obvotix.hocknfinder.fragment.onboarding.WelcomeFragment;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteViewOnboarding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest extends BackendTest {

    @Test
    public void aNewUserGoesFromWelcomeThroughTheStepsToOnboardingDone() throws Exception {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        idle();
        assertTrue(current(activity) instanceof WelcomeFragment);

        next(activity, R.id.onboarding_next);
        assertTrue(current(activity) instanceof OnboardingLocationFragment);
        ((LocationAutoCompleteViewOnboarding) activity.findViewById(R.id.location)).setText("Wien");
        next(activity, R.id.onboarding_next);

        assertTrue(current(activity) instanceof OnboardingFieldsFragment);
        ListView fields = activity.findViewById(R.id.onboarding_fields);
        // The fields list is filled by a request, so it is polled until it has rows before the
        // first one is checked.
        for (int i = 0; i < 500 && fields.getCount() == 0; i++) {
            idle();
        }
        fields.setItemChecked(0, true);
        next(activity, R.id.onboarding_next);

        assertTrue(current(activity) instanceof OnboardingExperienceFragment);
        next(activity, R.id.onboarding_skip);

        assertTrue(current(activity) instanceof OnboardingEducationFragment);
        activity.findViewById(R.id.onboarding_skip).performClick();
        // Finishing follows server work, so isFinishing is polled rather than trusting a single
        // idle.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            idle();
        }

        assertTrue(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, activity));
        assertTrue(activity.isFinishing());
        HokifyApplication app = (HokifyApplication) activity.getApplication();
        assertNotNull(app.user);
        assertEquals("Wien", app.user.getJobFilter().getLocation().getName());
        assertFalse(app.user.getInterests().isEmpty());
    }

    @Test
    public void theEducationStepSavesTheEducationAsACvEducation() throws Exception {
        // Storing the education fragment's class name under "step" in the "onboarding" preferences
        // makes the activity resume at that step. The login extra hands it the new user's login
        // result.
        app.getSharedPreferences("onboarding", 0).edit().putString("step", OnboardingEducationFragment.class.getName()).apply();
        Intent resume = new Intent(app, OnboardingActivity.class).putExtra("login", login("new@example.org", null));
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, resume).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.onboarding_education_school)).setText("HTL Wien");
        ((EditText) activity.findViewById(R.id.onboarding_education_start)).setText("2010");
        activity.findViewById(R.id.onboarding_next).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            idle();
        }

        // The server's copy of the user must hold the school under cvInfo.educations[0], and the
        // app's user must carry the same education id, so the id the server assigned was taken
        // over locally.
        JsonNode education = serverUser().path("cvInfo").path("educations").get(0);
        assertEquals("HTL Wien", education.path("school").path("name").asText());
        assertEquals(education.path("id").asText(), app.user.getCvInfo().getEducations().get(0).getId());
    }

    private static Fragment current(OnboardingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /**
     * Clicks and idles once, which the assertions after each call rely on being enough for the
     * fragment swap.
     */
    private static void next(OnboardingActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        idle();
    }
}
