/*
 * Reads a match from its arguments and shows its job and an answer list. When the job has an id
 * but no name, loadJob fetches it and showJob fills the same views again; isAdded() keeps a late
 * answer from touching a detached fragment. showAnswers builds an InterviewAdapter through its
 * Builder from the activity, the match and the signed-in user's extras.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.adapter.InterviewAdapter;

import java.io.IOException;

/**
 * The job offer of a match: the job's name, company, place and description, and the answers given
 * for it. A job known only by its id is loaded first.
 */
public class JobOfferFragment extends Fragment {

    private static final String ARG_MATCH = "match";

    public static JobOfferFragment newInstance(Match match) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_MATCH, match);
        JobOfferFragment fragment = new JobOfferFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_job_offer, container, false);
        Match match = getArguments().getParcelable(ARG_MATCH);
        // A missing match means no job either, and showAnswers returns at once, so the layout
        // stays empty.
        Job job = match == null ? null : match.getJob();
        if (job != null) {
            // Shown straight away even for a job known only by id; the empty fields are filled
            // when the load returns.
            showJob(view, job);
            if (job.getName() == null && job.getId() != null) {
                new ApiClient(getContext()).loadJob(job.getId(), new ResultCallback<Job>() {
                    @Override
                    public void onResult(Job loaded) {
                        // The loaded job is only displayed; the match in the arguments keeps the
                        // old job.
                        if (loaded != null && isAdded()) showJob(view, loaded);
                    }
                });
            }
        }
        showAnswers(view, match);
        return view;
    }

    /**
     * The answers given for the match and the user's files (InterviewAppliedAdapter).
     */
    private void showAnswers(View view, Match match) {
        if (match == null) return;
        InterviewAdapter.Builder builder = new InterviewAdapter.Builder();
        builder.activity = getActivity();
        builder.match = match;
        User user = ((HokifyApplication) getActivity().getApplication()).user;
        // Extras are null when no user is signed in.
        builder.extras = user != null ? user.getExtras() : null;
        RecyclerView answers = (RecyclerView) view.findViewById(R.id.job_offer_answers);
        answers.setLayoutManager(new LinearLayoutManager(getContext()));
        // If build throws, the list is left without an adapter.
        try {
            answers.setAdapter(builder.build());
        } catch (IOException e) {
            // activity and match are given
        }
    }

    /**
     * Uses the location's name, not its city; a missing company or location leaves that field
     * empty.
     */
    private static void showJob(View view, Job job) {
        ((TextView) view.findViewById(R.id.job_title)).setText(job.getName());
        ((TextView) view.findViewById(R.id.job_company)).setText(job.getCompany() != null ? job.getCompany().getName() : null);
        ((TextView) view.findViewById(R.id.job_location)).setText(job.getLocation() != null ? job.getLocation().getName() : null);
        ((TextView) view.findViewById(R.id.job_description)).setText(job.getDescription());
    }
}
