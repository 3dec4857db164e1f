/*
 * Lists the names of the jobs held by MyJobsList and hands a tapped job to the host activity. The
 * jobs are copied when the view is built, so changes to MyJobsList show only after the view is
 * rebuilt.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;
import com.obvotix.hocknfinder.viewHelper.listener.DetailInteractionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The recruiter's home on two panes: the own jobs (MyJobsList); a tap shows the job through the
 * host's DetailInteractionListener.
 */
public class RecruiterHomeFragment extends Fragment {

    private static final String ARG_JOB = "job";
    private static final String ARG_MATCH = "match";

    public static RecruiterHomeFragment newInstance(Job job, Match match) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_JOB, job);
        arguments.putParcelable(ARG_MATCH, match);
        RecruiterHomeFragment fragment = new RecruiterHomeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The copy and names share indexes, so the tap position always picks the job whose name is
        // shown in that row.
        final List<Job> jobs = new ArrayList<>(MyJobsList.getInstance());
        List<String> names = new ArrayList<>();
        for (Job job : jobs) {
            names.add(job.getName());
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A host that does not implement DetailInteractionListener ignores taps instead of
                // failing on the cast.
                if (getActivity() instanceof DetailInteractionListener) {
                    ((DetailInteractionListener) getActivity()).showJob(jobs.get(position));
                }
            }
        });
        return list;
    }
}
