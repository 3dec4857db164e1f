/*
 * Builds the input views for a single-choice interview question and keeps the chosen option's
 * value in answer. The number of options picks the layout. Two or fewer become one button each,
 * whose click stores the value and calls the handler's onAnswered at once. Three to six become
 * radio buttons, and more than six use a pick-from-list field. In those two cases, selection
 * listeners update answer and getView returns the continue button. Preselection matches the passed
 * answer against option labels and stores that option's value.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.viewHelper.view.ClickToSelectEditText;
import com.obvotix.hocknfinder.viewHelper.view.ClickToSelectEditTextLabelValue;

import java.util.List;

public class SingleChoiceOption extends AbstractOption<String> {

    /**
     * Reading comes from SingleChoiceOptionParcels, the same helper writeToParcel calls, so both
     * halves of the parcel format sit together.
     */
    public static Parcelable.Creator<SingleChoiceOption> CREATOR =
            SingleChoiceOptionParcels.CREATOR;

    private String answer;
    /**
     * Must be set before getView or getLayoutId, which call size() on it; its size decides between
     * buttons, radio group and list field.
     */
    private List<LabelValuePair> values;

    @Override
    public String getType() {
        return "singlechoice";
    }

    @Override
    protected int getLayoutId(int position) {
        // With two or fewer options each one becomes a primary button; otherwise one container
        // holding both the radio group and the list field is inflated.
        if (values.size() <= 2) return R.layout.interview_button_primary;
        else return
                R.layout.interview_singlechoice;
    }

    @Override
    public Button getView(final ViewGroup parent, final int position, String currentAnswer) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (values.size() <= 2) {
            // Few options: one button per option, a click answers directly
            for (final LabelValuePair option : values) {
                // attachToRoot is false so inflate returns the Button itself, which is then added
                // to parent by hand.
                final Button view = (Button) inflater.inflate(getLayoutId(position), parent, false);
                view.setText(option.getLabel());
                parent.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value, not the label, is stored: an option labelled Yes with value y
                        // stores y.
                        answer = option.getValue();
                        getHandler().onAnswered(SingleChoiceOption.this);
                    }
                });
            }
        } else {
            // With attachToRoot true, inflate returns parent, so the lookups below search the
            // whole parent.
            View view = inflater.inflate(getLayoutId(position), parent, true);

            final ClickToSelectEditTextLabelValue value = (ClickToSelectEditTextLabelValue) view.findViewById(R.id.spinner);
            final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            // Seven or more options use the list field; exactly six still get radio buttons.
            if (values.size() > 6) {

                radioGroup.setVisibility(View.GONE);
                value.setVisibility(View.VISIBLE);
                value.setItems(values);

                for (int i = 0; i < values.size(); i++) {
                    LabelValuePair option = values.get(i);
                    // Preselects the first entry whose label equals the passed answer and takes its
                    // value, as the radio branch below does.
                    if (option.getLabel().equals(currentAnswer)) {
                        value.setSelectedIndex(i);
                        answer = option.getValue();
                        break;
                    }
                }
                value.setOnItemSelectedListener(new ClickToSelectEditText.ItemSelectedListener() {

                    @Override
                    public void onItemSelected() {

                        LabelValuePair pair = value.getSelectedItem();
                        answer = pair.getValue();
                    }
                });
            } else {
                radioGroup.setVisibility(View.VISIBLE);
                value.setVisibility(View.GONE);
                // Clearing first leaves the group with exactly one button per entry in values.
                radioGroup.removeAllViews();

                for (final LabelValuePair option : values) {
                    final RadioButton button = (RadioButton) inflater.inflate(getRadioLayoutId(position), radioGroup, false);
                    // The tag carries the value while the text shows the label, so the listener
                    // can store the value.
                    button.setTag(option.getValue());
                    button.setText(option.getLabel());
                    radioGroup.addView(button);

                    // The check happens before this button's listener exists, hence the direct
                    // assignment; with no break, if two labels match, the later button ends
                    // checked and its value wins.
                    if (option.getLabel().equals(currentAnswer)) {
                        radioGroup.check(radioGroup.getChildAt(radioGroup.getChildCount() - 1).getId());
                        answer = option.getValue();
                    }

                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking one button unchecks the previous one, which fires with
                            // isChecked false and must not overwrite answer.
                            if (isChecked) {
                                answer = (String) button.getTag();
                            }
                        }
                    });
                }
            }

            int stringRes = getStringResByTheme(position);
            return getContinueButton(parent.getContext(), parent, stringRes);
        }
        return null;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<LabelValuePair> getValues() {
        return values;
    }

    public void setValues(List<LabelValuePair> values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        SingleChoiceOptionParcels.write(this, parcel, i);
    }

    private int getRadioLayoutId(int position) {
        return R.layout.interview_radiobutton;
    }
}
