/*
 * Date answer picked on a DatePicker. setDaterange reads the server's range into either a range
 * word or two bounds: the word is "past" or "future", and the bounds come from an object with
 * "from" and "to" dates. getView applies the word or the bounds as picker limits. A calendar kept
 * on the instance tracks the picked day, and each change writes its time into answer. The continue
 * button then submits that answer, which the base class formats as yyyy-MM-dd.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.json.JsonConverter;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerOption extends AbstractOption<Date> {
    private static final String PAST = "past";
    private static final String FUTURE = "future";

    public static Parcelable.Creator<DatePickerOption> CREATOR = DatePickerOptionParcels.CREATOR;

    private Date defaultValue;
    /**
     * Raw range node, and transient. The derived daterangeString, startDate and endDate carry its
     * meaning.
     */
    private transient JsonNode daterange;
    private String daterangeString;
    private Date startDate;
    private Date endDate;
    private Date answer;
    /**
     * Created lazily in getView and then kept, so a rebuilt picker opens on the last picked day
     * rather than on today.
     */
    private transient Calendar calendar;

    @Override
    public Button getView(ViewGroup parent, @ThemeType int theme, String answer) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final DatePicker datePicker = (DatePicker) inflater.inflate(getLayoutId(theme), parent, false);

        // "future" limits the picker to now and later, and "past" limits it to now and earlier.
        // The explicit bounds apply only when neither word is set, and each bound is optional.
        if (FUTURE.equals(daterangeString)) {
            datePicker.setMinDate(calendar.getTimeInMillis());
        } else if (PAST.equals(daterangeString)) {
            datePicker.setMaxDate(calendar.getTimeInMillis());
        } else {
            if (startDate != null) {
                datePicker.setMinDate(startDate.getTime());
            }
            if (endDate != null) {
                datePicker.setMaxDate(endDate.getTime());
            }
        }

        // The picker opens on the calendar's day, not on defaultValue or a prefill.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the date fields change, so the time of day the calendar already
                        // holds stays in the answer.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        DatePickerOption.this.answer = calendar.getTime();
                    }
                });
        parent.addView(datePicker);
        // Gives an answer even when continue is pressed without touching the picker; it defaults
        // to the shown day.
        if (this.answer == null) {
            this.answer = calendar.getTime();
        }
        return getContinueButton(parent.getContext(), parent, getStringResByTheme(theme));
    }

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        return R.layout.interview_date;
    }

    @Override
    public Date getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(Date answer) {
        this.answer = answer;
    }

    public Date getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Date defaultValue) {
        this.defaultValue = defaultValue;
    }

    public JsonNode getDaterange() {
        return daterange;
    }

    /**
     * Clears all three derived fields first, so a node of another type, such as a number, leaves
     * no limits. A text node sets the range word, and an object node sets whichever of "from" and
     * "to" it has. An IOException from converting a date is only printed, and a bound parsed
     * before it stays set.
     */
    public void setDaterange(JsonNode daterange) {
        this.daterange = daterange;
        this.startDate = null;
        this.endDate = null;
        this.daterangeString = null;
        try {
            if (daterange instanceof TextNode) {
                this.daterangeString = daterange.asText();
            } else if (daterange instanceof ObjectNode) {
                if (daterange.has("from")) {
                    this.startDate = JsonConverter.convert(daterange.get("from"), Date.class);
                }
                if (daterange.has("to")) {
                    this.endDate = JsonConverter.convert(daterange.get("to"), Date.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDaterangeString() {
        return daterangeString;
    }

    /**
     * Sets only the word and leaves startDate and endDate as they are. In getView the word still
     * takes precedence over them.
     */
    public void setDaterangeString(String daterange) {
        this.daterangeString = daterange;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        DatePickerOptionParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return "datepicker";
    }
}
