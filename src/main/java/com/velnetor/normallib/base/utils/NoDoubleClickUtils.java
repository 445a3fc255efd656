package com.velnetor.normallib.base.utils;

import android.os.SystemClock;

public class NoDoubleClickUtils {

    private static final long WINDOW = 800;
    /**
     * Starts one window back, so even a tap at uptime 0 passes.
     */
    private static long lastClickTime = -WINDOW;

    /** True for a second tap within 800 ms of the last one that went through. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long since = now - lastClickTime;
        if (since >= 0 && since < WINDOW) {
            return true;
        }
        // Only taps that pass restart the window, and every caller shares it.
        lastClickTime = now;
        return false;
    }
}
