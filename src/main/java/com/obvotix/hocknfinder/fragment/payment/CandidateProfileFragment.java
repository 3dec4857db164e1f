/*
 * Shows the candidate profile step of a job posting: three check boxes for whether applicants must
 * give an email, a phone number or a CV, prefilled from the job in the arguments. Next writes the
 * boxes to the job, puts the job on PaymentActivity and saves it through
 * JobDetailsFragment.saveJob.
 */
package com.obvotix.hocknfinder.fragment.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.payment.FeatureSet;

import java.util.ArrayList;

/**
 * The candidate profile step: what applicants must provide. Next saves the job.
 */
public class CandidateProfileFragment extends Fragment {

    private static final String ARG_JOB = "job";

    public static CandidateProfileFragment newInstance(Job job, ArrayList<JobField> jobFields, FeatureSet featureSet, boolean jobInteraction) {
        Bundle arguments = new Bundle();
        // The job travels as a Parcelable in the arguments, so the screen gets it back after being
        // recreated.
        arguments.putParcelable(ARG_JOB, job);
        CandidateProfileFragment fragment = new CandidateProfileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_profile, container, false);
        // This instance is the one edited and handed to the activity. It must not be null, because
        // its getters are called right away.
        final Job job = getArguments().getParcelable(ARG_JOB);
        final CheckBox email = view.findViewById(R.id.candidate_email_required);
        final CheckBox phone = view.findViewById(R.id.candidate_phone_required);
        final CheckBox cv = view.findViewById(R.id.candidate_cv_required);
        email.setChecked(job.isEmailRequired());
        phone.setChecked(job.isPhoneRequired());
        cv.setChecked(job.isCVRequired());
        view.findViewById(R.id.candidate_profile_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentActivity activity = (PaymentActivity) getActivity();
                job.setEmailRequired(email.isChecked());
                job.setPhoneRequired(phone.isChecked());
                job.setCVRequired(cv.isChecked());
                // saveJob reads activity.job, so the job is set there first.
                activity.job = job;
                JobDetailsFragment.saveJob(activity);
            }
        });
        return view;
    }
}
