/*
 * Shows the job details step of a job posting and holds the shared saveJob, which the candidate
 * profile step also uses. The form edits the job from the arguments. The job fields come from
 * PaymentActivity.jobFields, which are loaded once from the server when missing and shown in a
 * spinner. Next copies the form into the job and puts it on the activity. Mode 1 only advances to
 * the next step, and any other mode saves at once, with a progress dialog and JobSaveCallback
 * handling the result.
 */
package com.obvotix.hocknfinder.fragment.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.JobSaveCallback;
import com.obvotix.hocknfinder.UploadProgressListener;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.field.JobQuestionField;

import java.util.ArrayList;
import java.util.List;

/**
 * The job details step: title, description, city and job field. Next saves the job (in job
 * interaction mode it only moves on to the candidate profile, which saves).
 */
public class JobDetailsFragment extends Fragment {

    private static final String ARG_JOB = "job";
    private static final String ARG_MODE = "mode";

    /**
     * A field because showFields may run later, from the category callback.
     */
    private Spinner fieldView;

    public static JobDetailsFragment newInstance(Job job, int mode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_JOB, job);
        arguments.putInt(ARG_MODE, mode);
        JobDetailsFragment fragment = new JobDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_details, container, false);
        final PaymentActivity activity = (PaymentActivity) getActivity();
        final Job job = getArguments().getParcelable(ARG_JOB);
        // Mode 1 only advances to the next step; every other value saves when next is tapped.
        final int mode = getArguments().getInt(ARG_MODE);
        final EditText name = view.findViewById(R.id.job_name);
        final EditText description = view.findViewById(R.id.job_description);
        final EditText city = view.findViewById(R.id.job_city);
        fieldView = view.findViewById(R.id.job_field);
        name.setText(job.getName());
        description.setText(job.getDescription());
        // Only the city of an existing location is shown.
        if (job.getLocation() != null)
            city.setText(job.getLocation().getCity());

        // Categories are cached on the activity, so returning to this step does not load them
        // again.
        if (activity.jobFields != null)
            showFields(activity.jobFields);
        else
            new ApiClient(activity).loadCategories(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // The raw callback hands over an Object; it is cast to a JobField list and
                    // copied into the activity's cache.
                    activity.jobFields = new ArrayList<>((List<JobField>) result);
                    showFields(activity.jobFields);
                }
            });

        view.findViewById(R.id.job_details_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                job.setName(name.getText().toString());
                job.setDescription(description.getText().toString());
                // An existing Location is reused so its other data stays; only its city changes.
                Location location = job.getLocation() == null ? new Location() : job.getLocation();
                location.setCity(city.getText().toString());
                job.setLocation(location);
                // Null while the categories are still loading or when the list is empty; the job
                // question is then left as it was.
                JobField field = (JobField) fieldView.getSelectedItem();
                if (field != null)
                    job.setJobQuestion(new JobQuestionField(field.getId(), 0, new ArrayList<String>()));
                // saveJob reads the job from the activity, not from this fragment.
                activity.job = job;
                if (mode == 1) {
                    // Moves on without saving.
                    activity.advanceStep();
                    activity.showCurrentStep(false);
                } else
                    saveJob(activity);
            }
        });
        return view;
    }

    private void showFields(List<JobField> fields) {
        // The spinner shows the activity's cached list itself, so its positions follow that list.
        fieldView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, fields));
    }

    /**
     * Saves the activity's job; JobSaveCallback takes the result and UploadProgressListener shows
     * the upload. A new job that a booked package covers is published with the save.
     */
    static void saveJob(PaymentActivity activity) {
        // A horizontal dialog so upload progress can be shown as a bar. It is kept on the activity
        // as well as given to the listener and the callback.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(activity.getString(R.string.payment_saving));
        dialog.show();
        activity.progressDialog = dialog;
        // The job is published with the save only in mode 0 with a matching contingent; otherwise
        // it is only saved. activity.uploadUri and activity.privacySettings are passed along as
        // they are.
        new ApiClient(activity).saveJob(activity.job, activity.uploadUri, new UploadProgressListener(activity, dialog),
                activity.mode == 0 && activity.hasMatchingContingent(), null,
                new JobSaveCallback(activity, dialog), activity.privacySettings);
    }
}
