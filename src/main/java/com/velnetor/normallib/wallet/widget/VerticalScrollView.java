package com.velnetor.normallib.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls all the way in a direction (View.FOCUS_DOWN or FOCUS_UP) once laid out. */
    public void scrollTo(final int direction) {
        // Posted so that fullScroll runs after pending layout, when the child's height is known.
        // This one-argument scrollTo is separate from View.scrollTo(x, y).
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(direction);
            }
        });
    }
}
