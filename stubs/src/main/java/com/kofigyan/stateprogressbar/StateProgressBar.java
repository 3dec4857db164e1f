// Stand-in for StateProgressBar of the com.kofigyan:stateprogressbar library, which is not served here.
// Only the members the app calls: the number of steps and the current step, drawn as a row of
// plain circles, filled up to the current step.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxState = 5;
    private int currentState = 1;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    /**
     * XML attributes such as state counts and colors are ignored here, unlike the library's view.
     */
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxStateNumber(StateNumber number) {
        maxState = number.getValue();
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber number) {
        currentState = number.getValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) maxState;
        float radius = Math.min(step, getHeight()) / 3f;
        for (int i = 0; i < maxState; i++) {
            paint.setStyle(i < currentState ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < currentState ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
