/*
 * Clips the image view's normal drawing to a circle centred in the view, whose diameter is the
 * shorter side. The path is rebuilt on every draw, so size changes are followed without extra
 * bookkeeping.
 */
package com.dalsafen.tuoxiangl.widget.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside a circle, as the avatars are shown.
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Kept as a field and reset on each draw, so onDraw allocates no new path.
     */
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side, so a 200 by 120 view gets a circle of radius 60 at
        // (100, 60), and the image is cut off at its left and right.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this view's own drawing; without restore the clip
        // would stay on the canvas for whatever is drawn next.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
