/*
 * Numeric answer chosen on a slider between min and max in increments of steps, stored as text and
 * shown with the unit. getView works out a starting value and converts between values and slider
 * positions. On each move it updates answer and the label, and the continue button then submits
 * the text.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;

import java.util.Locale;

public class RangeOption extends AbstractOption<String> {

    public static Parcelable.Creator<RangeOption> CREATOR = RangeParcels.CREATOR;

    private double defaultValue;
    private double min;
    private double max;
    private double steps;
    private String unit;
    private String answer;

    @Override
    public Button getView(ViewGroup parent, @ThemeType int theme, String answer) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot true, inflate returns parent itself, so the lookups below search all
        // of parent's descendants.
        ViewGroup rangeView = (ViewGroup) inflater.inflate(getLayoutId(theme), parent, true);
        ((TextView) rangeView.findViewById(R.id.minimum)).setText(String.valueOf(min));
        ((TextView) rangeView.findViewById(R.id.maximum)).setText(String.valueOf(max));
        // A prefill overwrites the defaultValue field. One whose first word is not a number makes
        // parseDouble throw NumberFormatException.
        if (answer != null) {
            // A prefilled answer has the form "number unit", such as "12.5 km", or is a bare
            // number. The text before the first space becomes the default value.
            defaultValue = Double.parseDouble(answer.split(" ")[0]);
        }
        // A zero default is replaced by a point one third into the range, so min 0 and max 30 give
        // 10.
        if (defaultValue == 0) {
            defaultValue = min + ((max - min) / 3);
        }
        // A held answer is kept and shown as it is. Only when there is none is the default
        // formatted to one decimal with a dot, so 10 gives "10.0".
        if (this.answer == null) {
            this.answer = String.format(Locale.ENGLISH, "%.1f", defaultValue);
        }
        final TextView rangeText = (TextView) rangeView.findViewById(R.id.range_text);
        rangeText.setText(this.answer + " " + unit);
        SeekBar rangeSlider = (SeekBar) rangeView.findViewById(R.id.range_slider);
        // Slider positions count steps: with min 0, max 30 and steps 5, the maximum is 6 and a
        // default of 10 sits at position 2. The casts truncate any remainder.
        rangeSlider.setMax((int)((max - min) / steps));
        rangeSlider.setProgress((int)((defaultValue - min) / steps));
        rangeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps a position back to a value: position 3 gives 3 * 5 + 0, which
                // String.valueOf writes as "15.0".
                RangeOption.this.answer = String.valueOf(i * steps + min);
                rangeText.setText(RangeOption.this.answer + " " + unit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return getContinueButton(parent.getContext(), parent, getStringResByTheme(theme));
    }

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        return R.layout.interview_range;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public double getSteps() {
        return steps;
    }

    public void setSteps(double steps) {
        this.steps = steps;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        RangeParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return "range";
    }
}
