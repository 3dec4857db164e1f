/*
 * Extends ChatFragment with a job header above the same chat layout. super.onCreateView builds the
 * chat and sets match, and this class then fills the header from match.getJob(). The header is
 * made visible only when the match has a job; otherwise the screen is the plain chat.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

/**
 * The job seeker's first page of a match: the job (name, company and place, description) above
 * the chat with the company.
 */
public class JobDetailsFragment extends ChatFragment {

    public static Fragment newInstance(Match match) {
        // Goes through ChatFragment.withMatch so that the match sits under the key ChatFragment
        // reads.
        return withMatch(new JobDetailsFragment(), match);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super must run first, because it sets the match field used below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Job job = match.getJob();
        if (job != null) {
            view.findViewById(R.id.chat_header).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.detail_job_name)).setText(job.getName());
            ((TextView) view.findViewById(R.id.detail_job_company)).setText(JobDetailFragment.companyAndPlace(job));
            ((TextView) view.findViewById(R.id.detail_job_description)).setText(job.getDescription());
        }
        return view;
    }
}
