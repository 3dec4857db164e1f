/*
 * Builds a free-text interview input and keeps answer in step with what the user types. getView
 * seeds answer from the passed value only when none is held, and inflates the text layout. It
 * shows a count/limit counter when maxLength is positive and sets keyboard type and input filters
 * from inputType. A text watcher then writes each change back to answer and the counter, and the
 * method returns the continue button. Parceling goes through TextOptionParcels.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;

public class TextOption extends AbstractOption<String> {

    /**
     * The recognised inputType values; null or any other string gets plain text input.
     */
    public static final String EMAIL = "email";
    public static final String TEL = "tel";
    public static final String PASSWORD = "password";
    public static final String MULTILINE = "multiline";

    public static Parcelable.Creator<TextOption> CREATOR =
            TextOptionParcels.CREATOR;

    private String answer;
    private String text;
    private String placeholder;
    private String inputType;
    private int minLength;
    /**
     * Zero or less hides the counter; a positive value shows it and, for multiline only, also caps
     * input with a length filter.
     */
    private int maxLength;

    @Override
    public String getType() {
        return "text";
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.interview_text;
    }

    @Override
    public Button getView(final ViewGroup parent, int position, String answer) {
        // Seeds only an empty answer, so text held from an earlier getView survives a rebuild:
        // holding abc and being passed x keeps abc.
        if (this.answer == null || this.answer.isEmpty()) this.answer = answer;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(getLayoutId(position), parent, false);

        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.textinputlayout);
        final TextView textView = (TextView) view.findViewById(R.id.text);
        final View countWrapper = (View) view.findViewById(R.id.countWrapper);
        final TextView countView = (TextView) view.findViewById(R.id.count);
        final TextView limitView = (TextView) view.findViewById(R.id.limit);

        // Set before the watcher is added, so filling the field does not pass through
        // onTextChanged.
        textView.setText(this.answer);

        // With maxLength 140 and answer hello, the counter reads 5 and the limit /140.
        if (this.maxLength > 0) {

            if (this.answer != null) {
                countView.setText(String.valueOf(this.answer.length()));
            } else {
                countView.setText("0");
            }
            limitView.setText("/" + this.maxLength);

            countWrapper.setVisibility(View.VISIBLE);
        } else {

            countWrapper.setVisibility(View.GONE);
        }


        if (this.inputType != null) {
            switch (this.inputType) {
                case MULTILINE:
                    textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    // Only this branch turns maxLength into a LengthFilter; the other types show
                    // the counter but install no cap.
                    if (maxLength > 0) {
                        textView.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(maxLength)
                        });
                    } else {
                        // setFilters replaces the whole list, so an empty array removes any
                        // filters the view already had.
                        textView.setFilters(new InputFilter[]{
                        });
                    }
                    break;
                case EMAIL:
                    textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    textView.setFilters(new InputFilter[]{
                    });
                    break;
                case PASSWORD:
                    textView.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD
                    );
                    textView.setFilters(new InputFilter[]{
                    });
                    break;
                case TEL:
                    textView.setInputType(InputType.TYPE_CLASS_PHONE);
                    textView.setFilters(new InputFilter[]{
                    });
                    break;
                default:
                    textView.setInputType(InputType.TYPE_CLASS_TEXT);
                    textView.setFilters(new InputFilter[]{
                    });
                    break;
            }
        } else {
            textView.setInputType(InputType.TYPE_CLASS_TEXT);
            textView.setFilters(new InputFilter[]{
            });
        }

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit overwrites answer with the full text; twelve characters typed show 12
                // in the counter.
                TextOption.this.answer = s.toString();
                countView.setText(String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // placeholder becomes the floating hint of the TextInputLayout, not text in the field.
        textInputLayout.setHint(this.placeholder);
        parent.addView(view);

        // Runs after setText, so the field stays blank while answer is non-null once getView
        // returns.
        if (this.answer == null) this.answer = "";

        // The continue button's label is the theme-dependent string resource for this position.
        int stringRes = getStringResByTheme(position);
        return getContinueButton(parent.getContext(), parent, stringRes);
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Returns the raw type string, such as email, or null when unset.
     */
    public String isInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        TextOptionParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
