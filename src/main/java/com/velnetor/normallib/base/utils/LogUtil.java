/*
 * Thin wrappers over android.util.Log; String.valueOf lets a null message be logged without
 * throwing.
 */
package com.velnetor.normallib.base.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i("jrmf", String.valueOf(msg));
    }
}
