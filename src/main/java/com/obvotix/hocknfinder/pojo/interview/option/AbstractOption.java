/*
 * Base for one answer option of an interview question. Jackson picks the subclass from the JSON
 * "type" property, and each subclass builds its own input views in getView and keeps the user's
 * choice as its answer. addParameters then turns that answer into multipart form parts named after
 * the option. Views and continue buttons report back through the handler, which must be set with
 * setHandler before any button is clicked, because every click listener calls getHandler().
 * Answers may be strings, numbers, booleans, dates or collections of these, and a collection
 * yields one part per item under the same name.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.viewHelper.interview.ChatQuestionHandler;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The "type" value in the JSON selects the subclass listed below, so "range" builds a RangeOption.
 * In the subclasses shown here, getType returns the same string as the listed name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ButtonOption.class, name = "button"),
        @JsonSubTypes.Type(value = DatePickerOption.class, name = "datepicker"),
        @JsonSubTypes.Type(value = FileOption.class, name = "file"),
        @JsonSubTypes.Type(value = LocationOption.class, name = "location"),
        @JsonSubTypes.Type(value = MultipleChoiceOption.class, name = "multiplechoice"),
        @JsonSubTypes.Type(value = RangeOption.class, name = "range"),
        @JsonSubTypes.Type(value = SingleChoiceOption.class, name = "singlechoice"),
        @JsonSubTypes.Type(value = TextOption.class, name = "text")
})
public abstract class AbstractOption<T> implements Parcelable, Serializable {
    private String name;
    private String label;

    // Transient, so it is not part of Java serialization. It receives the clicks from every view
    // this option builds.
    private transient ChatQuestionHandler handler;

    // Source-only marker for int theme arguments that hold LIGHT or DARK.
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeType {
    }

    public static final int LIGHT = 0, DARK = 1;

    // Nothing is added when there is no answer or no builder. The activity is not used here;
    // FileOption's override passes it on with the file.
    public void addParameters(MultipartBody.Builder builder, Activity context) {
        if (getAnswer() == null || builder == null) {
            return;
        }
        createAnswer(getAnswer(), builder);
    }

    // Recurses into collections, so nested lists are flattened into one run of parts. An answer of
    // any other type, such as a Long or a Uri, adds no part. Dates are written as yyyy-MM-dd with
    // the US locale.
    private void createAnswer(Object answer, MultipartBody.Builder builder) {
        if (answer instanceof String) {
            addParameter(builder, (String) answer);
        } else if (answer instanceof Integer || answer instanceof Float || answer instanceof Double || answer instanceof Boolean) {
            addParameter(builder, String.valueOf(answer));
        } else if (answer instanceof Date) {
            Date date = (Date) answer;
            addParameter(builder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
        } else if (answer instanceof Collection) {
            for (Object answerItem : ((Collection) answer)) {
                createAnswer(answerItem, builder);
            }
        }
    }

    private void addParameter(MultipartBody.Builder builder, String value) {
        // Each value becomes its own form-data part named after getName(), with no media type.
        // Several values therefore produce several parts with the same name.
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + getName() + "\""), RequestBody.create(null, value));
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public abstract T getAnswer();

    public abstract void setAnswer(T answer);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract String getType();

    public void setHandler(ChatQuestionHandler handler) {
        this.handler = handler;
    }

    ChatQuestionHandler getHandler() {
        return handler;
    }

    // Builds the option's input inside parent, and the answer string is a prefill. Returns a
    // button for the caller to place, or null when the view needs none.
    public abstract Button getView(ViewGroup parent, @ThemeType int theme, String answer);

    // The button is inflated without being attached to parent, so the caller must add it. A click
    // hands this option to the handler as the chosen one, together with whatever answer the view
    // has stored by then.
    Button getContinueButton(Context context, ViewGroup parent, int textResId) {
        Button button = (Button) LayoutInflater.from(context).inflate(R.layout.interview_button_primary, parent, false);
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler().selectOption(AbstractOption.this);
            }
        });
        return button;
    }

    // Maps a server error code to a message string. Null and unknown codes fall back to the
    // generic message, and NO_ANSWER and NO_VALUE share one message.
    public static int getStringResForError(final String error) {
        if (error == null) {
            return R.string.generic_interview_error;
        }
        switch (error) {
            case "NO_ANSWER":
            case "NO_VALUE":
                return R.string.error_no_answer;
            case "INVALID_VALUE":
                return R.string.error_invalid_value;
            case "NO_FILE_PROVIDED":
                return R.string.error_no_file_provided;
            case "FILE_TOO_LARGE":
                return R.string.error_file_too_large;
            case "INVALID_FILE_TYPE":
                return R.string.error_invalid_file_type;
            case "INCOMPLETE_HOKIFY_CV":
                return R.string.error_incomplete_hokify_cv;
            case "INVALID_LOCATION":
                return R.string.error_invalid_location;
            case "EMAIL_BOUNCE":
                return R.string.error_email_bounce;
            case "INVALID_EMAIL":
                return R.string.error_invalid_email;
            case "INVALID_PHONE":
                return R.string.error_invalid_phone;
            case "INVALID_DATE":
                return R.string.error_invalid_date;
            case "INVALID_BIRTHDAY":
                return R.string.error_invalid_birthday;
            case "INVALID_COUNTRY":
                return R.string.error_invalid_country;
            case "INVALID_STATE":
                return R.string.error_invalid_state;
            case "TOO_SHORT":
                return R.string.error_message_too_short;
            case "TOO_LONG":
                return R.string.error_message_too_long;
            default:
                return R.string.generic_interview_error;
        }
    }

    // LIGHT gives the continue label, while DARK or any other value gives the save label.
    int getStringResByTheme(@ThemeType int theme) {
        return theme == LIGHT ? R.string.continueButton : R.string.saveButton;
    }

    protected abstract int getLayoutId(@ThemeType int theme);
}
