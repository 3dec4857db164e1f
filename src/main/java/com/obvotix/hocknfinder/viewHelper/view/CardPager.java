/*
 * ViewPager that ignores all touch input while the has_two_panes boolean resource is true, so it
 * cannot be swiped, and otherwise behaves as a plain ViewPager. The resource is read on every
 * event.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvotix.hocknfinder.R;

public class CardPager extends ViewPager {
    public CardPager(Context context) {
        super(context);
    }

    public CardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves events to the child views instead of letting the pager take
        // the gesture.
        if (getContext().getResources().getBoolean(R.bool.has_two_panes)) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not consume the event, so no paging happens.
        if (getContext().getResources().getBoolean(R.bool.has_two_panes)) {
            return false;
        }

        return super.onTouchEvent(ev);
    }
}
