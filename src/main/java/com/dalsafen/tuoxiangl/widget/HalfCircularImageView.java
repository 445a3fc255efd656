package com.dalsafen.tuoxiangl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

/**
 * An image shown in a circle (corners of half its size), for avatars: a RoundedImageView.
 */
public class HalfCircularImageView extends RoundedImageView {

    /**
     * All behaviour comes from RoundedImageView; these are the usual view constructors for code
     * and layouts.
     */
    public HalfCircularImageView(Context context) {
        super(context);
    }

    public HalfCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfCircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
