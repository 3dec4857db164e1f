/*
 * Shows an interview answer that was already given as a chat row of view type 1. It only renders
 * text, so listeners are stored but never notified, and error messages and activity results have
 * no effect.
 */
package com.obvotix.hocknfinder.viewHelper.interview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;

import java.util.ArrayList;
import java.util.List;

public class InterviewAnswerWrapper implements IChatItem {

    private InterviewAnswer interviewAnswer;
    /**
     * Transient because chat items are Serializable, so these fields are null after
     * deserialization; addListener recreates the list for that reason.
     */
    private transient Fragment fragment;
    private transient Activity activity;
    private transient List<InterviewListener> listeners;
    private String jobId;

    public InterviewAnswerWrapper(InterviewAnswer interviewAnswer, Fragment fragment, Activity activity, String jobId) {
        this.fragment = fragment;
        this.activity = activity;
        this.interviewAnswer = interviewAnswer;
        this.jobId = jobId;
        this.listeners = new ArrayList<InterviewListener>();
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder) {
        TextView messageView = (TextView) holder.itemView.findViewById(R.id.message);
        String answer = interviewAnswer.getCurrentAnswer();
        // A null or blank answer, for example "  ", is shown as the skipped-question text instead.
        if (answer == null || answer.trim().isEmpty()) {
            answer = holder.itemView.getContext().getString(R.string.question_skipped);
        }
        messageView.setText(answer);
    }

    @Override
    public final void addListener(InterviewListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<InterviewListener>();
        }

        // Adding the same listener twice, judged by equals, keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final int getViewType() {
        // 1 separates answer rows from question rows, which return 0.
        return 1;
    }

    @Override
    public final String getId() {
        return interviewAnswer.getId();
    }

    @Override
    public final void setErrorMessage(int errorMessage) {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
