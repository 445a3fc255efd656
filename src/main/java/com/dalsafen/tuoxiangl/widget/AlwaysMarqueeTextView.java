package com.dalsafen.tuoxiangl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose marquee keeps running: it always reports itself focused (the layout
 * gives it singleLine and ellipsize="marquee").
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        // A marquee runs only while its view reports focus. Returning true keeps several running
        // at once, without real focus.
        return true;
    }
}
