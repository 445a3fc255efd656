/*
 * An EditText that shows a clear icon as its right compound drawable whenever it is focused and
 * not empty, and empties itself when a touch ends over that icon. A text watcher and the focus
 * callback both call updateIcon, which leaves the other three compound drawables as they were.
 */
package com.velnetor.normallib.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velnetor.normallib.R;

/** A text field with a clear button at its right while it has focus and text. */
public class ClearEditText extends EditText {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.drawable.jrmf_b_btn_close);
    }

    /** With another clear icon. */
    protected ClearEditText(Context context, AttributeSet attrs, int defStyle, int icon) {
        super(context, attrs, defStyle);
        clearIcon = getResources().getDrawable(icon);
        // setCompoundDrawables needs bounds already set on the drawable, so the icon is sized once
        // here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Text from layout attributes is set in the super constructor, before the watcher exists,
        // so the icon state is worked out once here.
        updateIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    private void updateIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts when it ends to the right of width minus total right padding, the strip
        // holding the icon. The touch is then consumed, so the field does not handle it as well.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Empty text fires the watcher, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
