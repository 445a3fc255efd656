/*
 * Inflates the title bar layout into this frame and keeps references to its back arrow and title
 * text. Callers attach behaviour to the arrow through getIvBack and change the text through
 * setTitle.
 */
package com.velnetor.normallib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetor.normallib.R;

/** The library screens' title bar: a back arrow and the title. */
public class TitleBar extends FrameLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, this frame becomes the parent of the inflated views, which is
        // why the two findViewById calls below can find them among its own children.
        LayoutInflater.from(context).inflate(R.layout.jrmf_b_title_bar, this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
