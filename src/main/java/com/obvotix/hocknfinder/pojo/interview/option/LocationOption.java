/*
 * Free-text place answer typed into an autocomplete view. getView shows the prefill and keeps
 * answer in step with every text change. It returns the shared continue button, which submits that
 * answer.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteView;

public class LocationOption extends AbstractOption<String> {

    public static Parcelable.Creator<LocationOption> CREATOR = LocationOptionParcels.CREATOR;

    private String answer;

    @Override
    public Button getView(ViewGroup parent, @ThemeType int theme, String answer) {
        // The prefill replaces any held answer, even when the prefill is null.
        this.answer = answer;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LocationAutoCompleteView locationView = (LocationAutoCompleteView) inflater.inflate(getLayoutId(theme), parent, false);
        parent.addView(locationView);
        if (this.answer != null) {
            locationView.setText(this.answer);
        }
        // Attached after setText, so the prefill is not reported back as a change. Each later edit
        // overwrites answer with the full current text.
        locationView.setOnTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LocationOption.this.answer = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // An untouched empty field still yields a non-null answer, so addParameters sends an empty
        // part rather than none.
        if (this.answer == null) {
            this.answer = "";
        }
        return getContinueButton(parent.getContext(), parent, getStringResByTheme(theme));
    }

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        return R.layout.interview_location;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        LocationOptionParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return "location";
    }
}
