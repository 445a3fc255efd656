package com.dalsafen.tuoxiangl.utils;

import android.content.Context;
import android.view.View;

/**
 * Sizes of views and screens: dp to px, and the size a view asks for when nothing limits it.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5
        // = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Measures the view unlimited and gives its width. */
    public static int measureWidth(View view) {
        // UNSPECIFIED sets no limit in either direction. This replaces the view's last measurement
        // until the next layout.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /** Measures the view unlimited and gives its height. */
    public static int measureHeight(View view) {
        // Measures again, so asking for both width and height measures twice.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
