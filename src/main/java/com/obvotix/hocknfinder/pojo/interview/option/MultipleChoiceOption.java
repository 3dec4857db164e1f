/*
 * Several values picked from check boxes. getView builds one box per entry of values and tags each
 * box with its value. It keeps answer as the list of checked values, in the order they were
 * checked. Because the answer is a collection, the base class sends one form part per checked
 * value under the option's name.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obvotix.hocknfinder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultipleChoiceOption extends AbstractOption<List<String>> {

    public static Parcelable.Creator<MultipleChoiceOption> CREATOR = MultipleChoiceOptionParcels.CREATOR;

    private List<String> answer = new ArrayList<>();
    /**
     * Must be set before getView, which loops over it.
     */
    private List<LabelValuePair> values;

    @Override
    public Button getView(ViewGroup parent, @ThemeType int theme, String answer) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewGroup listView = (ViewGroup) inflater.inflate(getLayoutId(theme), parent, true);
        List<String> valuesToSelect = new ArrayList<>();
        // A rebuilt view shows only the prefilled answer, so the held answer starts again from it.
        this.answer = new ArrayList<>();
        if (answer != null) {
            // The prefill is split on a comma plus a space: "n, x" gives n and x, while "n,x"
            // stays a single value. Values that are not among the options, such as x here, are
            // ignored.
            valuesToSelect = Arrays.asList(answer.split(", "));
        }
        for (LabelValuePair option : values) {
            final CheckBox checkBox = (CheckBox) inflater.inflate(getCheckboxLayoutId(theme), listView, false);
            // The listener reads back the tag, not the label, as the value.
            checkBox.setTag(option.getValue());
            checkBox.setText(option.getLabel());
            listView.addView(checkBox);
            if (valuesToSelect.contains(option.getValue())) {
                checkBox.setChecked(true);
                // An option value listed twice is added only once.
                if (!this.answer.contains(option.getValue())) this.answer.add(option.getValue());
            }
            // Attached after setChecked, so a prefilled box is added once by the line above and
            // not again by this listener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    String optionValue = (String) checkBox.getTag();
                    if (b) {
                        MultipleChoiceOption.this.answer.add(optionValue);
                    } else {
                        MultipleChoiceOption.this.answer.remove(optionValue);
                    }
                }
            });
        }
        return getContinueButton(parent.getContext(), parent, getStringResByTheme(theme));
    }

    @Override
    public List<String> getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        return R.layout.interview_multiplechoice;
    }

    public List<LabelValuePair> getValues() {
        return values;
    }

    public void setValues(List<LabelValuePair> values) {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        MultipleChoiceOptionParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return "multiplechoice";
    }

    /**
     * Theme is ignored, so every box uses the same layout.
     */
    private int getCheckboxLayoutId(@ThemeType int theme) {
        return R.layout.interview_checkbox;
    }
}
