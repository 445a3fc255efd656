/*
 * Feeds every event to a platform ScaleGestureDetector, then follows one active pointer by itself.
 * ACTION_DOWN starts a VelocityTracker. Moves past the touch slop become onDrag deltas. ACTION_UP
 * turns the tracked velocity into onFling. The tracker is recycled on up or cancel, and listener
 * calls are skipped while no listener is set.
 */
package com.dalsafen.tuoxiangl.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touches into drags (by the active finger, once it has moved past the touch slop), flings
 * (the velocity when it lifts) and pinches (the scale factor about the fingers' focus).
 */
public class ScaleDragGestureDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    /**
     * Both are pixel values scaled for the screen by ViewConfiguration.
     */
    private final float touchSlop;
    private final float minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastX;
    private float lastY;
    /**
     * -1 means no finger is active.
     */
    private int activePointerId = -1;

    public ScaleDragGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Returning false for a bad factor makes the scale detector keep gathering
                // movement until a usable event.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                if (listener != null) {
                    listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector goes first so isInProgress is current for the drag check below.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first finger down becomes the active one.
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that lifted was the active one: another carries on the drag.
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // Takes index 0 or 1, whichever did not lift.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    // Resetting the last point to the new finger keeps the next delta from
                    // jumping.
                    lastX = ev.getX(newIndex);
                    lastY = ev.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex gives -1 for an unknown id, so index 0 is used instead.
                int pointer = Math.max(ev.findPointerIndex(activePointerId), 0);
                float x = ev.getX(pointer);
                float y = ev.getY(pointer);
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    // With a 16px slop, a move of (10, 10) is 14.1 and is not a drag, while (12,
                    // 12) is 17.0 and is; that first delta then includes the slop distance.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    // Drags are dropped during a pinch, but the last point still updates, so no
                    // jump follows the pinch.
                    if (!scaleDetector.isInProgress() && listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    lastX = x;
                    lastY = y;
                    // Only the down event and drag moves are recorded for velocity.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // A unit of 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    // Flings when either axis reaches the minimum, with negated velocities for
                    // PhotoView's scroller.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null) {
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached after ACTION_UP falls through as well as on cancel, so the tracker is
                // always released.
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }
}
