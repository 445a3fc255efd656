/*
 * Shows a drawable through two matrices. baseMatrix fits and centres the drawable in the view and
 * is rebuilt when the drawable or frame changes. suppMatrix holds the user's zoom and pan. A
 * platform GestureDetector takes double taps, and ScaleDragGestureDetector calls back onDrag,
 * onFling and onScale. Every change then goes through applyMatrix, which keeps the image placed
 * over the view and records whether its left and right edges are reached, so a drag at an edge can
 * go to the parent.
 */
package com.dalsafen.tuoxiangl.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.dalsafen.tuoxiangl.widget.photoview.gestures.GestureDetector;
import com.dalsafen.tuoxiangl.widget.photoview.gestures.OnGestureListener;
import com.dalsafen.tuoxiangl.widget.photoview.gestures.ScaleDragGestureDetector;

/**
 * An image that fits the view and can be zoomed (pinch, or a double tap through 1x, 2x, 3x),
 * dragged and flung while zoomed. At an edge of the image a drag is left to the parent, so a
 * pager of these still turns its pages.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    /**
     * Scales are relative to the fitted size, so 1 is the whole image in view.
     */
    public static final float MIN_SCALE = 1f;
    public static final float MID_SCALE = 2f;
    public static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * A scratch array reused by getScale.
     */
    private final float[] values = new float[9];
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final OverScroller scroller;
    /**
     * Both start true, so before any zoom a sideways drag goes to the parent.
     */
    private boolean atLeftEdge = true;
    private boolean atRightEdge = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super with MATRIX so that setImageMatrix controls drawing.
        super.setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        scaleDragDetector = new ScaleDragGestureDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles the zoom: below 2 goes to 2, below 3 goes to 3, and otherwise back to 1;
                // for example 2.5 goes to 3.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                setScale(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // The zoom is read from suppMatrix alone; scaling is always uniform, so the x scale stands
        // for both axes.
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // The change is relative, so going from 1.5 to 3 scales by 2 about the focus point.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable drops any zoom and pan.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only when the view's position or size actually changed.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    /** The drawable centred and fitted into the view, not zoomed. */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, no width yet, or no intrinsic width, baseMatrix stays identity.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio and centres the leftover space.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF displayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan act on the fitted image.
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image over the view: centred where it is smaller, its edges at the view's where larger. */
    private void applyMatrix() {
        RectF rect = displayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // A shorter image is centred: in an 800px view, a 600px image at top 50 gets dy = 100
            // - 50 = 50.
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            // The correction is stored in suppMatrix, so the next gesture starts from the clamped
            // place.
            suppMatrix.postTranslate(dx, dy);
            rect.offset(dx, dy);
            // The half-pixel margin absorbs float rounding in the edge tests.
            atLeftEdge = rect.left >= -0.5f;
            atRightEdge = rect.right <= getWidth() + 0.5f;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling.
            scroller.forceFinished(true);
            if (parent != null) {
                // Claims the gesture at first; onDrag gives it back at an edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = getParent();
        // During a pinch the parent is left blocked.
        if (parent != null && !scaleDragDetector.isScaling()) {
            // Dragging right at the left edge, or left at the right edge, lets the parent, such as
            // a pager, take over.
            boolean edge = (dx > 0 && atLeftEdge) || (dx < 0 && atRightEdge);
            parent.requestDisallowInterceptTouchEvent(!edge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = displayRect();
        if (rect == null) {
            return;
        }
        // The scroller works in offsets into the image, so left = -300 starts at x = 300, and maxX
        // is how far the image overhangs the view; an image that fits gets 0.
        final int startLeft = Math.round(-rect.left);
        final int startTop = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - getWidth()));
        int maxY = Math.max(0, Math.round(rect.height() - getHeight()));
        // The detector already negated the velocities, so a rightward fling lowers the offset and
        // moves the image right.
        scroller.fling(startLeft, startTop, Math.round(velocityX), Math.round(velocityY), 0, maxX, 0, maxY);
        postOnAnimation(new Runnable() {
            private int lastX = startLeft;
            private int lastY = startTop;

            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    // Moves the image by how much the offset changed, so going from 300 to 320
                    // shifts it 20px left.
                    suppMatrix.postTranslate(lastX - scroller.getCurrX(), lastY - scroller.getCurrY());
                    applyMatrix();
                    lastX = scroller.getCurrX();
                    lastY = scroller.getCurrY();
                    // Re-posts each frame until the scroller finishes; forceFinished on
                    // ACTION_DOWN ends the loop.
                    postOnAnimation(this);
                }
            }
        });
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Skips zooming in at 3 or zooming out at 1, and clamps the rest, so 2.8 × 1.2 = 3.36
        // becomes 3.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
            setScale(target, focusX, focusY);
        }
    }
}
