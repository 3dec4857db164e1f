/*
 * Floating action button whose background tint and ripple colour follow its enabled state. Three
 * colour resources are read from the AdvancedFAB XML attributes. Every constructor reads the
 * attributes (none for the code-only one), falls back to the primary colour resources for any left
 * unset, and paints the current state. setEnabled repaints on every call. A disabled button uses
 * the same colour for tint and ripple.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.obvotix.hocknfinder.R;

public class AdvancedFAB extends FloatingActionButton {
    public AdvancedFAB(Context context) {
        super(context);
        readAttributes(null);
    }

    public AdvancedFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AdvancedFAB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }


    /**
     * Used only inside readAttributes and recycled there.
     */
    private TypedArray styles;
    /**
     * Colour resource ids, not colour values; 0 means the attribute was not set.
     */
    private int colorRes, disabledColorRes, rippleColorRes;

    private void readAttributes(AttributeSet attributes) {
        if (attributes != null) {
            styles = getContext().getTheme().obtainStyledAttributes(attributes, R.styleable.AdvancedFAB, 0, 0);
            colorRes = styles.getResourceId(R.styleable.AdvancedFAB_fabNormalColor, 0);
            disabledColorRes = styles.getResourceId(R.styleable.AdvancedFAB_fabDisabledColor, 0);
            rippleColorRes = styles.getResourceId(R.styleable.AdvancedFAB_fabRippleColor, 0);
            // A recycled TypedArray must not be read again, so all three ids are read before this.
            styles.recycle();
        }

        // The fallbacks also apply to the code-only constructor, where no attributes are read.
        if (colorRes == 0) colorRes = R.color.primary;
        if (disabledColorRes == 0) disabledColorRes = R.color.primary_disabled;
        if (rippleColorRes == 0) rippleColorRes = R.color.primary_dark;

        // Paints whatever enabled state the view has at construction.
        setColor(isEnabled());
    }

    private void setColor(boolean enabled) {
        if (!enabled) {
            int disabledColor = ContextCompat.getColor(getContext(), disabledColorRes);
            this.setBackgroundTintList(ColorStateList.valueOf(disabledColor));
            setRippleColor(disabledColor);
        } else {
            this.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
            setRippleColor(ContextCompat.getColor(getContext(), rippleColorRes));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so the view's state is updated before it is repainted.
        super.setEnabled(enabled);
        setColor(enabled);
    }
}
