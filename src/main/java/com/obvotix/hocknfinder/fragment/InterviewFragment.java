/*
 * Builds the interview screen for a job from its arguments: a progress line and a RecyclerView
 * driven by ConversationQuestionAdapter. The fragment hands the adapter itself and, when the
 * activity implements InterviewListener, the activity as well. Both then hear onInterviewFinished
 * with the interview's GeneralInformation. Activity results are not handled here but passed to the
 * adapter's last message.
 */
package com.obvotix.hocknfinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.viewHelper.adapter.ConversationQuestionAdapter;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The interview of a job as a chat: the questions one after another, each answered in place
 * (ConversationQuestionAdapter), and how many are answered. The activity, when it is an
 * InterviewListener, hears every new state of the interview too. The results of the screens that
 * an answer opens (file chooser, CV, education and experience dialogs, social login) go to the
 * open question, the chat's last item.
 */
public class InterviewFragment extends Fragment implements InterviewListener {

    private static final String ARG_JOB = "job";
    private static final String ARG_SAVED = "saved";

    private ConversationQuestionAdapter adapter;
    private TextView progress;

    public static InterviewFragment newInstance(Job job, boolean saved) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_JOB, job);
        arguments.putBoolean(ARG_SAVED, saved);
        InterviewFragment fragment = new InterviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview, container, false);
        progress = (TextView) view.findViewById(R.id.interview_progress);
        // For a saved job, the progress line starts with interview_saved_job until the first state
        // with questions replaces it.
        if (getArguments().getBoolean(ARG_SAVED)) progress.setText(R.string.interview_saved_job);
        // The fragment is listed first and the activity second, so the progress text is updated
        // before the activity hears the same state.
        List<InterviewListener> listeners = new ArrayList<>();
        listeners.add(this);
        if (getActivity() instanceof InterviewListener) listeners.add((InterviewListener) getActivity());
        // The job argument is required; a bundle without it fails on job.getId().
        Job job = getArguments().getParcelable(ARG_JOB);
        adapter = new ConversationQuestionAdapter(this, getActivity(), job.getId(), listeners);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.interview_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onInterviewFinished(GeneralInformation generalInformation) {
        // With zero questions the text is left as it was, for example the saved-job label. With 10
        // questions and 3 open, interview_progress gets 7 and 10; progress is null only before the
        // view exists.
        if (progress != null && generalInformation.getTotalQuestions() > 0) {
            progress.setText(getString(R.string.interview_progress,
                    generalInformation.getTotalQuestions() - generalInformation.getCntOpenQuestions(),
                    generalInformation.getTotalQuestions()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no messages yet the result is dropped; requestCode and resultCode are passed on
        // unchecked.
        if (adapter != null && !adapter.messages.isEmpty()) {
            adapter.messages.get(adapter.messages.size() - 1).onActivityResult(requestCode, resultCode, data);
        }
    }
}
