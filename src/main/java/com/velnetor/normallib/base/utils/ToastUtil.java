package com.velnetor.normallib.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the library. showToast and showLongToast queue behind a toast already showing;
 * showNoWaitToast takes the place of the one this class showed last.
 */
public class ToastUtil {

    /**
     * Only the last toast shown is kept; showNoWaitToast can cancel only that one.
     */
    private static Toast lastToast;

    public static void showToast(Context context, String msg) {
        show(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
    }

    public static void showLongToast(Context context, String msg) {
        show(Toast.makeText(context, msg, Toast.LENGTH_LONG));
    }

    public static void showNoWaitToast(Context context, String msg) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        show(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
    }

    private static void show(Toast toast) {
        // Every toast shown here becomes the last one, so showNoWaitToast also replaces toasts
        // from showToast.
        lastToast = toast;
        toast.show();
    }
}
