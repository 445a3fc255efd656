package com.velnetor.normallib.rp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velnetor.normallib.R;

/** A field with a clear icon at its right while it has focus and text; a tap on it empties the field. */
public class ClearEditText extends com.velnetor.normallib.base.view.ClearEditText {

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Keeps the platform's edit-text style and passes this library's close icon as the clear
        // icon.
        super(context, attrs, android.R.attr.editTextStyle, R.drawable.jrmf_rp_ic_close);
    }
}
