/*
 * A single tappable choice whose view is one button added straight into the parent. A tap either
 * runs the named action through the handler or selects the option with its fixed value as the
 * answer.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvotix.hocknfinder.R;

public class ButtonOption extends AbstractOption<String> {

    public static Parcelable.Creator<ButtonOption> CREATOR = ButtonOptionParcels.CREATOR;

    /**
     * The answer this button sets when it is tapped without an action.
     */
    private String value;
    private boolean cta;
    /**
     * When this is set, a tap calls selectAction with this string instead of answering.
     */
    private String fct;
    private String answer;

    @Override
    public Button getView(ViewGroup parent, @ThemeType int theme, String answer) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Button button = (Button) inflater.inflate(getLayoutId(theme), parent, false);
        button.setText(getLabel());
        parent.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fct != null) {
                    getHandler().selectAction(fct, ButtonOption.this);
                } else {
                    triggerAnswer();
                }
            }
        });
        // The button is already in parent and acts on its own, so no continue button is returned.
        // The answer parameter is not read.
        return null;
    }

    /**
     * Copies value into answer before selecting, so the handler already sees the answer when
     * selectOption runs.
     */
    public void triggerAnswer() {
        answer = value;
        getHandler().selectOption(this);
    }

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        // Theme is ignored; cta picks the primary layout over the plain one.
        return cta ? R.layout.interview_button_primary : R.layout.interview_button;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public boolean isCta() {
        return cta;
    }

    public void setCta(final boolean cta) {
        this.cta = cta;
    }

    public String getFct() {
        return fct;
    }

    public void setFct(String fct) {
        this.fct = fct;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ButtonOptionParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return "button";
    }
}
