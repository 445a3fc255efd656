package com.dalsafen.tuoxiangl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image shown in a circle (corners of half its size), for avatars.
 */
public class HalfCircularImageView extends AppCompatImageView {

    private final Path clip = new Path();

    public HalfCircularImageView(Context context) {
        super(context);
    }

    public HalfCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfCircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
