/*
 * Builds two sections. showAnswers wires an edit-mode InterviewAdapter to the held match.
 * onCreateView adds, for each of the user's interest fields, a label and a numeric field that is
 * tagged with the field id and prefilled with the known years. onActivityResult either redraws the
 * answers or passes the result to the adapter's question wrapper. save walks the level fields,
 * builds the experience list from them, keeps entries for fields not shown, and sends the job
 * position only when some value changed.
 */
package com.obvotix.hocknfinder.fragment.profile.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.JobLevel;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.adapter.InterviewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The open questions: the interview answers of the match being applied for (MatchHolder.match),
 * each edited in place (InterviewAdapter in edit mode); and the job levels: the years of
 * experience in each job field the job seeker is interested in, kept in the job position's
 * experience.
 */
public class QuestionFragment extends ProfilePageFragment {

    /**
     * Stays null until showAnswers builds it; onActivityResult checks for that.
     */
    private InterviewAdapter answers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_questions, true);
        showAnswers(view);
        LinearLayout levels = view.findViewById(R.id.job_levels);
        User user = user();
        // With no interests the empty note appears and no level fields exist, so save finds no
        // change and returns false.
        if (user.getInterests() == null || user.getInterests().isEmpty()) {
            view.findViewById(R.id.job_levels_empty).setVisibility(View.VISIBLE);
            return view;
        }
        for (JobField field : user.getInterests()) {
            TextView name = new TextView(getContext());
            name.setText(field.getName());
            levels.addView(name);
            EditText years = new EditText(getContext());
            years.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            years.setHint(R.string.profile_job_level_years);
            // The field id in the tag is how save maps each input back to its job field.
            years.setTag(field.getId());
            float known = user.getYearsExperience(field.getId());
            // A negative value means no known years. Whole numbers drop the decimal (3.0 shows as
            // 3), while 2.5 stays 2.5.
            if (known >= 0) years.setText(known % 1 == 0 ? String.valueOf((int) known) : String.valueOf(known));
            levels.addView(years);
        }
        return view;
    }

    /**
     * The match's interview answers, when there is a match with answers; an answer is sent to the
     * server as soon as it is edited.
     */
    private void showAnswers(View view) {
        Match match = MatchHolder.match;
        // No match, or a match without answers, leaves the answer list as it is.
        if (match == null || match.getInterviewAnswers().isEmpty()) return;
        InterviewAdapter.Builder builder = new InterviewAdapter.Builder();
        builder.activity = getActivity();
        builder.fragment = this;
        builder.editMode = true;
        builder.match = match;
        builder.extras = user().getExtras();
        try {
            answers = builder.build();
        } catch (IOException e) {
            return; // activity, fragment and match are given
        }
        RecyclerView list = view.findViewById(R.id.interview_answers);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // On a redraw a new adapter replaces the old one, and answers points to the new one.
        list.setAdapter(answers);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * 1000 comes back from the extras tab that a document row opened: the files are shown again.
     * Other results belong to the question being edited (a file, the CV, a dialog).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (getView() != null) showAnswers(getView());
        } else if (answers != null && answers.questionWrapper != null) {
            answers.questionWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves the job position with the years entered; nothing is sent when none changed. Entries
     * for fields not shown here stay.
     */
    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        if (getView() == null) return false;
        final User user = user();
        JobPosition position = user.getPosition() == null ? new JobPosition() : copy(user.getPosition(), JobPosition.class);
        List<JobLevel> experience = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        boolean changed = false;
        LinearLayout levels = getView().findViewById(R.id.job_levels);
        for (int i = 0; i < levels.getChildCount(); i++) {
            // Labels are skipped; only the EditText children carry a field id.
            if (!(levels.getChildAt(i) instanceof EditText)) continue;
            EditText years = (EditText) levels.getChildAt(i);
            String fieldId = (String) years.getTag();
            shown.add(fieldId);
            float value = years(years.getText().toString().trim());
            // Any difference from the cached years counts as a change, including clearing a known
            // value (which yields -1) or typing a value where none was known. The flag accumulates
            // over all fields.
            changed |= value != user.getYearsExperience(fieldId);
            // A cleared field adds no entry, so clearing drops that field's experience from what
            // is sent.
            if (value >= 0) {
                JobLevel level = new JobLevel();
                level.setFieldid(fieldId);
                level.setYears(value);
                experience.add(level);
            }
        }
        if (!changed) return false;
        // Entries for fields not on this page are appended after the shown ones so the server
        // keeps them; fields that are shown but cleared are not added back.
        if (position.getExperience() != null) {
            for (JobLevel level : position.getExperience()) {
                if (!shown.contains(level.getFieldid())) experience.add(level);
            }
        }
        position.setExperience(experience);
        // The whole copied position is sent. On success the server's returned position replaces
        // the cached one.
        new ApiClient(getContext()).saveJobPosition(position, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                user.setPosition((JobPosition) result);
            }
        });
        return true;
    }

    /**
     * The years entered, or -1 for none (an empty field or a lone point).
     */
    private static float years(String text) {
        try {
            // For example, "2.5" gives 2.5 and "" gives -1, while "." or letters make parseFloat
            // throw and also give -1.
            return text.isEmpty() ? -1 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
