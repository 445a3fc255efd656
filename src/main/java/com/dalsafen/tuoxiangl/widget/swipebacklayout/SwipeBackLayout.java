/*
 * Moves an activity's content into a layout driven by a ViewDragHelper, so that a drag from an
 * edge slides the content horizontally. attachToActivity must run before any drag, because the
 * callback only captures the view it moved in. While the gesture is enabled, touches go through
 * onInterceptTouchEvent and onTouchEvent to the helper. On release the content settles fully open
 * or back at 0, and computeScroll drives that animation frame by frame. When the content's left
 * edge reaches the layout width, the activity finishes without a transition.
 */
package com.dalsafen.tuoxiangl.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a drag from a tracked edge slides it away and, past a third
 * of the width, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enable = true;
    private int edgeFlags;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the moved-in content can be captured, and only when the pointer went down
                // on an edge set by setEdgeTrackingEnabled; edgeFlags is 0 until that call, so no
                // edge counts before it.
                return child == content && dragHelper.isEdgeTouched(edgeFlags, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left between 0 and the layout width, so the content slides only rightward
                // and never past fully off screen.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Past a third of the width the content settles off screen, otherwise it goes
                // back. On a 1080-pixel layout the threshold is 360, so a release at 400 goes to
                // 1080 and one at 300 goes to 0. Velocity plays no part.
                int left = child.getLeft() > getWidth() / 3 ? getWidth() : 0;
                dragHelper.settleCapturedViewAt(left, 0);
                // invalidate starts the draw that calls computeScroll, which keeps the settle
                // animation going.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // The isFinishing check keeps finish from running again if the position reaches
                // the width a second time.
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // Zero animations are used because the content has already slid away, so no
                    // exit transition plays on top of it.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * Moves the decor view's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor's first child is taken as the content. It must leave the decor before being
        // added here, because a view can have only one parent.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        // This layout takes the content's place in the decor, so the window now draws the content
        // through it.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the gesture is disabled nothing is intercepted, and children get the events
        // unchanged.
        return enable && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        // Every event goes to the helper and is reported as handled, so this layout keeps
        // receiving the rest of the gesture.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the view one step; while it reports more to do, another
        // frame is requested.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
