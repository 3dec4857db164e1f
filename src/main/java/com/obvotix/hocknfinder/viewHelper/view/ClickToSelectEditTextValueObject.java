/*
 * Generic click-to-select text field for any ValueObject subtype: each item is shown by getValue
 * and identified by getId. setSelectedId lets callers pick an item by id instead of by position.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvotix.hocknfinder.pojo.ValueObject;

public class ClickToSelectEditTextValueObject<T extends ValueObject> extends ClickToSelectEditText<T> {
    @Override
    public String getDisplayText(Object object) {
        ValueObject obj = (ValueObject) object;
        return obj.getValue();
    }

    public ClickToSelectEditTextValueObject(Context context) {
        super(context);
    }

    public ClickToSelectEditTextValueObject(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickToSelectEditTextValueObject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getSelectedId() {
        // Both bounds are checked, so a stale index left after the items shrink yields null
        // instead of a lookup past the end.
        if (selectedIndex >= 0 && items.size() > selectedIndex) {
            return (items.get(selectedIndex)).getId();
        } else {
            return null;
        }
    }

    /**
     * Selects the first item whose id equals id. Without a match the selection stays unchanged. id
     * must not be null, since equals is called on it.
     */
    public void setSelectedId(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                this.setSelectedIndex(i);
                return;
            }
        }
    }
}
