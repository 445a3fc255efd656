package com.velnetor.normallib.rp.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn in its own colour, without the link underline. */
public abstract class NoUnderClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // super is skipped, so the text keeps its own colour instead of the link colour.
        ds.setUnderlineText(false);
    }
}
