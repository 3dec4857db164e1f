/*
 * Runs the last onboarding step and then commits the whole onboarding. The education form writes
 * into the OnboardingEducation singleton, and both next and skip lead to finishOnboarding. That
 * method uses the application's user, or a guest login when there is none. save() then sends
 * interests, job filter, experience and education as four independent requests. pendingSaves
 * counts down as each request is answered or found to be unneeded, and done() runs once it reaches
 * zero: it marks the onboarding as finished, clears the step singletons and the resume step, and
 * closes the activity.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.pojo.cv.Experience;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingEducation;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingExperience;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingInformation;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding step 4, the last: the user's education (OnboardingEducation); it can be skipped.
 * Then the answers are saved for the user (a guest login first when there is none), ONBOARDING_DONE
 * is set and the onboarding closes: the splash screen below it routes on to the main screen.
 */
public class OnboardingEducationFragment extends OnboardingFragment {

    /**
     * Requests still unanswered in the current save run. save() sets it to 4 and saved()
     * decrements it, so it only has meaning between those calls.
     */
    private int pendingSaves;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_education, container, false);
        final EditText school = view.findViewById(R.id.onboarding_education_school);
        final EditText specialization = view.findViewById(R.id.onboarding_education_specialization);
        final EditText start = view.findViewById(R.id.onboarding_education_start);
        final EditText end = view.findViewById(R.id.onboarding_education_end);
        final CheckBox current = view.findViewById(R.id.onboarding_education_current);

        // Prefills from the singleton, so coming back to this screen shows the answers given
        // earlier.
        OnboardingEducation education = OnboardingEducation.getInstance();
        school.setText(education.getSchoolName());
        specialization.setText(education.getSpecialization());
        start.setText(education.getStartYear());
        end.setText(education.getEndYear());
        current.setChecked(education.isCurrentEducation());

        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnboardingEducation education = OnboardingEducation.getInstance();
                education.setSchoolName(school.getText().toString());
                education.setSpecialization(specialization.getText().toString());
                education.setStartYear(start.getText().toString());
                // A current education has no end year, so the end year is stored as null whatever
                // the end field holds.
                education.setEndYear(current.isChecked() ? null : end.getText().toString());
                education.setCurrentEducation(current.isChecked());
                finishOnboarding();
            }
        });
        view.findViewById(R.id.onboarding_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping discards the step's earlier answers before finishing.
                OnboardingEducation.clear();
                finishOnboarding();
            }
        });
        return view;
    }

    private void finishOnboarding() {
        // Both buttons stay disabled from here on. A second tap would start another save run and
        // reset pendingSaves while requests of the first run are still out.
        getView().findViewById(R.id.onboarding_next).setEnabled(false);
        getView().findViewById(R.id.onboarding_skip).setEnabled(false);
        final HokifyApplication application = (HokifyApplication) getActivity().getApplication();
        // An existing user skips the guest login and is saved to directly.
        if (application.user != null) {
            save(application.user);
            return;
        }
        new ApiClient(getActivity()).guestLogin(new ResultCallback() {
            @Override
            public void onResult(Object login) {
                // If the application still has no user after the login, the onboarding ends
                // without saving anything; a failed login does the same.
                if (application.user != null) {
                    save(application.user);
                } else {
                    done();
                }
            }

            @Override
            public void onSaveFailed(JsonNode error) {
                done();
            }
        }, 0);
    }

    /**
     * Sends the answers; done() follows once every request is answered.
     */
    private void save(final User user) {
        OnboardingInformation information = OnboardingInformation.getInstance();
        OnboardingExperience experience = OnboardingExperience.getInstance();
        OnboardingEducation education = OnboardingEducation.getInstance();
        ApiClient client = new ApiClient(getActivity());
        // Counts all four parts before any request goes out, so a part with nothing to send can
        // call saved() at once without reaching zero early. Example: with no job and no school,
        // the two direct saved() calls bring 4 down to 2, and the interests and job filter answers
        // bring it to 0, which calls done().
        pendingSaves = 4;

        // Missing fields from step 2 are sent as an empty list; either way a new ArrayList is
        // passed.
        List<JobField> fields = information.getFields() == null ? new ArrayList<JobField>() : information.getFields();
        // Only onResult is overridden here, so a failed request still counts through
        // SaveCallback.onSaveFailed.
        client.saveInterests(new ArrayList<>(fields), new SaveCallback<List<JobField>>() {
            @Override
            public void onResult(List<JobField> interests) {
                user.setInterests(interests);
                saved();
            }
        });

        // Starts from the user's current filter when there is one, otherwise from a blank
        // JobFilter, and sets only the location from step 1. The user takes the filter that the
        // server returns.
        JobFilter jobFilter = user.getJobFilter() == null ? new JobFilter() : new JobFilter(user.getJobFilter());
        jobFilter.setLocation(information.getLocation());
        new ApiClient(getActivity()).saveJobFilter(jobFilter, new SaveCallback<JobFilter>() {
            @Override
            public void onResult(JobFilter filter) {
                user.setJobFilter(filter);
                saved();
            }
        });

        // An experience is sent when a job field was picked or a company name was given; either
        // one alone is enough.
        if (experience.getJobPosition() != null || !isEmpty(experience.getCompanyName())) {
            client.saveEntry(user, experience.createExperience(), new SaveCallback<Experience>());
        } else {
            saved();
        }

        // Saved as a CV education, which the client also keeps in the user's CV info.
        if (!isEmpty(education.getSchoolName())) {
            client.saveEntry(user, education.createEducation(), new SaveCallback<Education>());
        } else {
            saved();
        }
    }

    private void saved() {
        // Pre-decrement: the call that takes the count from 1 to 0 is the one that finishes.
        if (--pendingSaves == 0) {
            done();
        }
    }

    private void done() {
        Activity activity = getActivity();
        // When the fragment is no longer attached there is no activity to close, so nothing is
        // marked as done and the stored answers stay.
        if (activity == null) {
            return;
        }
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, true, activity);
        OnboardingExperience.clear();
        OnboardingEducation.clear();
        // Removes the stored step, so getResumeFragment then returns null.
        OnboardingResumeHelper.clearResumeFragment(activity);
        activity.finish();
    }

    private static boolean isEmpty(String value) {
        // Whitespace-only counts as empty, so a school name made of spaces sends no education.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Counts the request as answered, with or without success.
     */
    private class SaveCallback<T> extends ResultCallback<T> {
        /**
         * An inner class so it can reach saved(). Answered and failed requests both count, so a
         * failing request still lets the count reach zero.
         */
        @Override
        public void onResult(T result) {
            saved();
        }

        @Override
        public void onSaveFailed(JsonNode error) {
            saved();
        }
    }
}
