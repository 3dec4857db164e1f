/*
 * Draws its drawable through one image matrix combined from two: fit, which centres and scales the
 * drawable into the view, and zoom, which gestures scale and move on top of it. Every touch goes
 * to a ScaleGestureDetector for pinches and to a GestureDetector for taps and drags. Pinches and
 * double taps both change scale through zoomTo, which clamps it and keeps the scale field equal to
 * the factor held in zoom. reset rebuilds fit whenever the drawable or the view size changes, and
 * applyMatrix recombines fit and zoom after every change.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.obvotix.hocknfinder.viewHelper.listener.FullscreenListener;

/**
 * An image view that zooms. The image is fitted into the view at scale 1; a pinch zooms between 1
 * and 4, a double tap zooms in to 2.5 or back out to 1, a drag moves the zoomed image, and a single
 * tap toggles the chrome of the screen when that is a {@link FullscreenListener}.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix fit = new Matrix();
    private final Matrix zoom = new Matrix();
    /**
     * The factor applied by zoom alone, relative to the fitted image. reset sets it to 1 and
     * zoomTo clamps it, so it stays between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getContext() instanceof FullscreenListener) {
                    ((FullscreenListener) getContext()).toggleChrome();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 returns to 1, even a slight one such as 1.1 left by a pinch.
                // At 1 it zooms to 2.5 around the tapped point.
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1, drags are ignored, so the fitted image cannot be pushed off its
                // place. The detector reports distances as previous minus current position, so
                // they are negated to move the image with the finger.
                if (scale > 1f) {
                    zoom.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The event is always consumed, so the detectors receive the moves and the lift that
        // follow the first touch.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /**
     * Back to scale 1 with the image fitted into the view. ImageView's constructor sets a drawable
     * before the matrices exist.
     */
    private void reset() {
        if (zoom == null) return;
        Drawable drawable = getDrawable();
        scale = 1f;
        zoom.reset();
        fit.reset();
        // A drawable without an intrinsic size, or a view not yet laid out, leaves fit as
        // identity, so the image draws at its own size from the top-left corner.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            fit.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomTo(float target, float focusX, float focusY) {
        // The target is clamped to [1, MAX_SCALE] and zoom is post-scaled by the ratio to the
        // current scale around the focus point. For example, at scale 2 a pinch factor of 3 asks
        // for 6, which is clamped to 4, so zoom is scaled by 4/2 = 2.
        float next = Math.max(1f, Math.min(MAX_SCALE, target));
        zoom.postScale(next / scale, next / scale, focusX, focusY);
        scale = next;
        // Back at 1, any translation left over from drags is dropped, so the image returns exactly
        // to its fitted place.
        if (scale == 1f) zoom.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // fit is applied first and zoom after it, so zoom acts in view coordinates. A copy is
        // built so that fit itself is never changed.
        Matrix matrix = new Matrix(fit);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
