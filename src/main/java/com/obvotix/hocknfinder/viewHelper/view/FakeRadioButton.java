/*
 * Compound view that inflates a radio-button-like layout into itself and exposes only its text
 * label. The label can be set from the label XML attribute or through either setText overload.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;

public class FakeRadioButton extends LinearLayout {
    private TextView label;

    public FakeRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public FakeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public FakeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views as its children, so the
        // label can be looked up below.
        inflater.inflate(R.layout.view_onboarding_fake_radiobutton, this);

        // Every constructor runs init, so label is set before either setText can be called.
        label = (TextView) this.findViewById(R.id.textview_year);

        if (attrs != null) {
            TypedArray styles = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FakeRadioButton, 0, 0);
            // The label is read as a string resource id. A 0 id means unset and leaves the
            // layout's own text.
            int strId = styles.getResourceId(R.styleable.FakeRadioButton_label, 0);
            if (strId != 0) {
                label.setText(strId);
            }

            styles.recycle();
        }
    }

    public void setText(int id) {
        // A 0 id is ignored, matching how an unset label attribute leaves the layout's text.
        if (id == 0) return;
        label.setText(id);
    }

    public void setText(String text) {
        // No filtering: whatever string is given replaces the label.
        label.setText(text);
    }
}
