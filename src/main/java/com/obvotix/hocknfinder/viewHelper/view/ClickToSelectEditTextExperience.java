/*
 * Click-to-select text field over Experience items that shows each item by its title and reports
 * the selected item's id. items and selectedIndex come from ClickToSelectEditText.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvotix.hocknfinder.pojo.cv.Experience;

public class ClickToSelectEditTextExperience extends ClickToSelectEditText<Experience> {
    @Override
    public String getDisplayText(Object object) {
        Experience obj = (Experience) object;
        // A missing title shows as an empty string.
        if (obj.getTitle() == null) {
            return "";
        } else {
            return obj.getTitle();
        }
    }

    public ClickToSelectEditTextExperience(Context context) {
        super(context);
    }

    public ClickToSelectEditTextExperience(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickToSelectEditTextExperience(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getSelectedId() {
        // A negative index means nothing is selected. An index past the item count is not checked
        // here.
        if (this.selectedIndex < 0) return null;
        return (this.items.get(this.selectedIndex)).getId();
    }
}
