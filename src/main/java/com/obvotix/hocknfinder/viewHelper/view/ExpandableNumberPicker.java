/*
 * NumberPicker variant with two states. When collapsed, the value text is 12 sp and the increment
 * and decrement controls are hidden; when expanded, the text is 14 sp and the controls show.
 * expand and collapse do nothing if the picker is already in the target state, and toggle flips it
 * with animation. valueText, decrementView and incrementView are inherited, and getLayoutId
 * overrides the base class's layout choice.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;

import com.obvotix.hocknfinder.R;

public class ExpandableNumberPicker extends NumberPicker {
    private int collapsedTextSize = 12;
    private int expandedTextSize = 14;
    /**
     * Only expand and collapse change this flag.
     */
    private boolean expanded = false;

    public ExpandableNumberPicker(Context context) {
        super(context);
    }

    public ExpandableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expand(boolean animated) {
        if (expanded) return;

        if (animated) {
            // Starting a delayed transition makes the visibility changes below animate at the next
            // layout pass.
            TransitionManager.beginDelayedTransition(this);
            animateTextSize(this.collapsedTextSize, this.expandedTextSize);
        } else {
            // The size is given in sp so it matches the animated path.
            valueText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, this.expandedTextSize);
        }

        this.decrementView.setVisibility(View.VISIBLE);
        this.incrementView.setVisibility(View.VISIBLE);
        expanded = true;
    }

    public void collapse(boolean animated) {
        if (!expanded) return;

        if (animated) {
            TransitionManager.beginDelayedTransition(this);
            animateTextSize(this.expandedTextSize, this.collapsedTextSize);
        } else {
            valueText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, this.collapsedTextSize);
        }

        // INVISIBLE rather than GONE keeps the controls' space, so the picker keeps its size when
        // collapsed.
        this.decrementView.setVisibility(View.INVISIBLE);
        this.incrementView.setVisibility(View.INVISIBLE);
        expanded = false;
    }

    private void animateTextSize(int fromSp, int toSp) {
        // Animating "textSize" calls TextView.setTextSize(float), which takes sp, so the 12 and 14
        // values here mean the same as in the direct path.
        final ObjectAnimator textSizeAnim = ObjectAnimator.ofFloat(valueText,
                "textSize", fromSp, toSp);
        textSizeAnim.setDuration(100);
        textSizeAnim.start();
    }

    public void toggle() {
        if (expanded) {
            collapse(true);
        } else {
            expand(true);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_expandable_numberpicker;
    }

}
