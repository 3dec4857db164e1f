/*
 * Read-only interview list for a submitted application: edit mode is forced off before the base
 * constructor reads it, and missing answers show a neutral "no answer" text in medium gray.
 */
package com.obvotix.hocknfinder.viewHelper.adapter;

import android.support.v4.content.ContextCompat;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;

public class InterviewAppliedAdapter extends InterviewAdapter {

    public InterviewAppliedAdapter(Builder builder) {
        super(withoutEditMode(builder));
    }

    // edit mode has to be off before the base constructor copies it
    private static Builder withoutEditMode(Builder builder) {
        builder.editMode = false;
        return builder;
    }

    @Override
    protected int getItemLayout(int viewType) {
        // 1 is the base class's header view type.
        if (viewType == 1) {
            return R.layout.list_item_interview_section;
        }
        return layoutId;
    }

    @Override
    protected final String getMissingAnswerText(InterviewAnswer answer) {
        return activity.getResources().getString(R.string.no_answer);
    }

    @Override
    protected final int getMissingAnswerColor() {
        return ContextCompat.getColor(activity, R.color.medium_gray);
    }
}
