/*
 * Builds in code a one-pixel-wide number field followed by six equal-width text cells. The field
 * holds the digits, and its text watcher redraws the cells through showCells before telling the
 * two listener kinds. A click on the grid focuses the field and opens the keyboard. The
 * passwordVisible flag decides whether showCells draws dots or digits. setPasswordVisibility and
 * clearPassword both reach the cells through showCells, the second one by way of the watcher.
 */
package com.velnetor.normallib.base.view.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.base.utils.KeyboardUtil;

/**
 * A six-digit password in six cells. The digits go into a hidden field (getEditText) and each
 * cell shows a dot, or the digit when the password is set visible.
 */
public class GridPasswordView extends LinearLayout {

    /** Told of every change of the password. */
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);
    }

    /** Told of every change, and of the password once all cells are filled. */
    public interface onPasswordChangedListener {
        void onChanged(String psw);

        /**
         * Called right after onChanged each time the text reaches six characters, whether by
         * typing the sixth digit or by a setText of six digits.
         */
        void onMaxLength(String psw);
    }

    /**
     * This one value sets the length filter, the number of cells built and the length that
     * triggers onMaxLength.
     */
    private static final int LENGTH = 6;

    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    /**
     * False until setPasswordVisibility(true), so the cells show dots by default.
     */
    private boolean passwordVisible;
    private OnPasswordChangedListener textListener;
    private onPasswordChangedListener lengthListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // The stroke width is given in pixels.
        border.setStroke(2, Color.parseColor("#c9c9c9"));
        setBackground(border);
        input = new EditText(context);
        // Brings up a number keyboard, and the password variation keeps the field from showing its
        // own characters.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter drops any characters beyond six, which is why showCells never needs
        // more than six cells.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        // One pixel wide and with no background, the field stays in the layout so it can take
        // focus and input while the cells cover the rest of the width.
        addView(input, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            // Width 0 with weight 1 makes the six cells split the remaining width equally.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cells are redrawn before any listener runs, so a listener that reads the
                // grid sees the new state.
                showCells();
                String psw = s.toString();
                if (textListener != null) {
                    textListener.onTextChanged(psw);
                }
                if (lengthListener != null) {
                    lengthListener.onChanged(psw);
                    // An equality test is enough because the length filter caps the text at six.
                    if (psw.length() == LENGTH) {
                        lengthListener.onMaxLength(psw);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus comes first so that the keyboard opens for the field that will receive the
                // digits.
                forceInputViewGetFocus();
                KeyboardUtil.popInputMethod(input);
            }
        });
    }

    private void showCells() {
        String psw = input.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            // For example, with the password "123" hidden, cells 0 to 2 show "●" and cells 3 to 5
            // are empty. Once the password is made visible, they show "1", "2" and "3".
            cells[i].setText(i < psw.length() ? (passwordVisible ? String.valueOf(psw.charAt(i)) : "●") : "");
        }
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public EditText getEditText() {
        return input;
    }

    public void clearPassword() {
        // Goes through the watcher, so the cells are emptied and the listeners receive ""
        // (onChanged only, never onMaxLength).
        input.setText("");
    }

    /** Closes the soft keyboard the cells brought up. */
    public void dismissAssistPop() {
        KeyboardUtil.hideInputMethod(getContext(), input);
    }

    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        // Redraws at once instead of waiting for the next edit.
        showCells();
    }

    public void forceInputViewGetFocus() {
        // The focus flags are set before requestFocus, which does nothing for a view that cannot
        // take focus.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
    }

    /**
     * Keeps a single listener. A later call replaces it, and null stops the calls.
     */
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        textListener = listener;
    }

    /**
     * The overload is chosen by the listener's type, and each overload keeps its own single
     * listener.
     */
    public void setOnPasswordChangedListener(onPasswordChangedListener listener) {
        lengthListener = listener;
    }
}
