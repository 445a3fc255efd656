/*
 * Shows or hides the soft keyboard. popInputMethod makes a field focusable, focuses it and asks
 * for the keyboard shortly after. The hide methods close the keyboard for the activity's focused
 * view or for a given view.
 */
package com.velnetor.normallib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /** Focuses the field and brings up the soft keyboard for it once it is on screen. */
    public static void popInputMethod(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The request is posted 200 ms later on the field's own queue, so it runs on the main
        // thread after the focus request above.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to close the keyboard from, so nothing
        // is done.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            hideInputMethod(activity, focus);
        }
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
