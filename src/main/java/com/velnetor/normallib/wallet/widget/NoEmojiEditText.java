/*
 * Installs one input filter that removes surrogate characters and Unicode OTHER_SYMBOL characters
 * from any text entering the field.
 */
package com.velnetor.normallib.wallet.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field that drops emoji as they are typed or pasted. */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context) {
        this(context, null);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Surrogates are tested one UTF-16 unit at a time, so both halves of a pair
                    // outside the basic plane are dropped.
                    if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                        dropped = true;
                    } else {
                        kept.append(c);
                    }
                }
                // Returning null accepts the inserted text unchanged; only when something was
                // removed is the remainder returned instead, so "a😀b" is inserted as "ab".
                return dropped ? kept : null;
            }
        }});
    }
}
