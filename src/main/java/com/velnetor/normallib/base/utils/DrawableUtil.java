/*
 * Sets or clears a TextView's right-hand compound drawable, drawn at the drawable's natural size.
 */
package com.velnetor.normallib.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableUtil {

    /** Shows the drawable at the text's right, or takes it away. */
    public static void setRightDrawable(Context context, TextView view, int resId, boolean show) {
        setDrawableRightWithIntrinsicBounds(show ? context.getResources().getDrawable(resId) : null, view);
    }

    public static void setDrawableRightWithIntrinsicBounds(Drawable drawable, TextView view) {
        // Passing null for the other three sides also clears any left, top or bottom drawable the
        // view had.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
