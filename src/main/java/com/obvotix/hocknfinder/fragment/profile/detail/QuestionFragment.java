package com.obvotix.hocknfinder.fragment.profile.detail;

import android.os.Bundle;
import android.os.Handler;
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
import com.obvotix.hocknfinder.pojo.user.JobLevel;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The job levels: the years of experience in each job field the job seeker is interested in,
 * kept in the job position's experience.
 */
public class QuestionFragment extends ProfilePageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_questions, true);
        LinearLayout levels = view.findViewById(R.id.job_levels);
        User user = user();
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
            years.setTag(field.getId());
            float known = user.getYearsExperience(field.getId());
            if (known >= 0) years.setText(known % 1 == 0 ? String.valueOf((int) known) : String.valueOf(known));
            levels.addView(years);
        }
        return view;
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
            if (!(levels.getChildAt(i) instanceof EditText)) continue;
            EditText years = (EditText) levels.getChildAt(i);
            String fieldId = (String) years.getTag();
            shown.add(fieldId);
            float value = years(years.getText().toString().trim());
            changed |= value != user.getYearsExperience(fieldId);
            if (value >= 0) {
                JobLevel level = new JobLevel();
                level.setFieldid(fieldId);
                level.setYears(value);
                experience.add(level);
            }
        }
        if (!changed) return false;
        if (position.getExperience() != null) {
            for (JobLevel level : position.getExperience()) {
                if (!shown.contains(level.getFieldid())) experience.add(level);
            }
        }
        position.setExperience(experience);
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
            return text.isEmpty() ? -1 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
