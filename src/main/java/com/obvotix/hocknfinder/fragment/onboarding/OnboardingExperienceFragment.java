/*
 * Runs the third onboarding step. A spinner offers the job fields chosen in step 2, and the form
 * fields read and write the OnboardingExperience singleton. Next stores the form, skip clears it,
 * and both move on to the education step through next().
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingExperience;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingFragmentTransition;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding step 3: the last job (OnboardingExperience), in one of the chosen fields; it can be
 * skipped.
 */
public class OnboardingExperienceFragment extends OnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_experience, container, false);
        final Spinner fieldSpinner = view.findViewById(R.id.onboarding_experience_field);
        final EditText position = view.findViewById(R.id.onboarding_experience_position);
        final EditText company = view.findViewById(R.id.onboarding_experience_company);
        final EditText start = view.findViewById(R.id.onboarding_experience_start);
        final EditText end = view.findViewById(R.id.onboarding_experience_end);
        final CheckBox current = view.findViewById(R.id.onboarding_experience_current);

        // The spinner lists only the fields picked in step 2. With none picked it is empty, and
        // getSelectedItem() then returns null, which leaves the job field and position unset.
        List<JobField> fields = OnboardingInformation.getInstance().getFields();
        fieldSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                fields == null ? new ArrayList<JobField>() : fields));

        OnboardingExperience experience = OnboardingExperience.getInstance();
        // Restores the earlier pick only while it is still among the chosen fields. If the user
        // went back and unchecked it, the spinner stays on its first item.
        if (experience.getJobPosition() != null && fields != null && fields.contains(experience.getJobPosition())) {
            fieldSpinner.setSelection(fields.indexOf(experience.getJobPosition()));
        }
        company.setText(experience.getCompanyName());
        start.setText(experience.getStartYear());
        end.setText(experience.getEndYear());
        current.setChecked(experience.isCurrentJob());

        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnboardingExperience experience = OnboardingExperience.getInstance();
                // The selected JobField serves as both job field and job position. The education
                // step treats a non-null position as a reason to send the experience.
                JobField field = (JobField) fieldSpinner.getSelectedItem();
                experience.setJobField(field);
                experience.setJobPosition(field);
                experience.setPositionName(position.getText().toString());
                experience.setCompanyName(company.getText().toString());
                experience.setStartYear(start.getText().toString());
                // A current job has no end year, so null is stored whatever the end field holds.
                experience.setEndYear(current.isChecked() ? null : end.getText().toString());
                experience.setCurrentJob(current.isChecked());
                next(v, view);
            }
        });
        view.findViewById(R.id.onboarding_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping drops the earlier experience answers before moving on.
                OnboardingExperience.clear();
                next(v, view);
            }
        });
        return view;
    }

    /**
     * Both buttons end here, so next and skip share one transition to the education step. This
     * fragment is passed as the screen being left, and the logo view is handed to the transition.
     */
    private void next(View src, View view) {
        new OnboardingFragmentTransition(new OnboardingEducationFragment(), this)
                .forward(src, null, view.findViewById(R.id.onboarding_logo));
    }
}
