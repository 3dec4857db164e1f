/*
 * Click-to-select text field over label/value pairs that shows each pair's label and uses its
 * value as the selected id. items and selectedIndex come from ClickToSelectEditText.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvotix.hocknfinder.pojo.interview.option.LabelValuePair;

public class ClickToSelectEditTextLabelValue extends ClickToSelectEditText<LabelValuePair> {
    @Override
    public String getDisplayText(Object object) {
        LabelValuePair obj = (LabelValuePair) object;
        // A missing label shows as an empty string.
        if (obj.getLabel() == null) {
            return "";
        } else {
            return obj.getLabel();
        }
    }

    public ClickToSelectEditTextLabelValue(Context context) {
        super(context);
    }

    public ClickToSelectEditTextLabelValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickToSelectEditTextLabelValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getSelectedId() {
        // The value, not the label, is returned as the id; a negative index means no selection and
        // gives null.
        if (this.selectedIndex < 0) return null;
        return (this.items.get(this.selectedIndex)).getValue();
    }
}
