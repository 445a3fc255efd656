package com.dalsafen.tuoxiangl.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class SystemUtils {

    /** dp to whole pixels at the screen's density, rounded to the nearest. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 3dp at density 1.5: 4.5 + 0.5 = 5.0, so 5 pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}
