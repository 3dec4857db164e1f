/*
 * Recruiter view of a candidate's interview with only personal and motivation sections and its own
 * header layout; since it extends InterviewAppliedAdapter, edit mode is forced off and missing
 * answers read as "no answer".
 */
package com.obvotix.hocknfinder.viewHelper.adapter;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.pojo.interview.option.SectionInterviewAnswer;

import java.util.ArrayList;
import java.util.List;

public class InterviewRecruiterAdapter extends InterviewAppliedAdapter {

    public InterviewRecruiterAdapter(Builder builder) {
        super(builder);
    }

    @Override
    protected final void loadAnswers() {
        List<InterviewAnswer> personalAnswerList = new ArrayList<>();
        List<InterviewAnswer> motivationAnswerList = new ArrayList<>();

        for (InterviewAnswer answer : match.getInterviewAnswers()) {
            if ("open_question".equals(answer.getModule())) {
                motivationAnswerList.add(answer);
            } else if ("question".equals(answer.getType())) {
                personalAnswerList.add(answer);
            }
        }
        answers = new ArrayList<>();
        if (!personalAnswerList.isEmpty()) {
            answers.add(new SectionInterviewAnswer(activity.getString(R.string.personal_answer_section)));
            answers.addAll(personalAnswerList);
        }
        if (!motivationAnswerList.isEmpty()) {
            answers.add(new SectionInterviewAnswer(activity.getString(R.string.motivation_answer_section)));
            answers.addAll(motivationAnswerList);
        }
    }

    @Override
    protected final int getItemLayout(int viewType) {
        // Header rows use the recruiter header layout; question rows keep layoutId.
        if (viewType == 1) {
            return R.layout.list_item_interview_section_recruiter;
        }
        return layoutId;
    }
}
