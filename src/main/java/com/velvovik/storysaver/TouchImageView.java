/*
 * Zooms by scaling the view itself about the pinch focus, not by changing the image matrix. Every
 * touch event goes to both detectors: the scale detector updates the shared scale field, and the
 * tap detector turns a single tap into a click.
 */
package com.velvovik.storysaver;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms with a pinch, from 1 to 5 times, and hands a plain tap to its click
 * listener.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..5, so scale 4 times a factor of 1.5 gives 5 rather than 6, and
                // scale 1 times 0.8 stays at 1, so the view never shrinks below its laid-out size.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                // The pivot is moved on every step, so the zoom follows the fingers' current
                // focus.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch belongs to this view, not to the pager that holds it.
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the detectors also receive the move and up
        // events that follow the down.
        return true;
    }
}
