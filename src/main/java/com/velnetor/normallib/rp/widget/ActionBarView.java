package com.velnetor.normallib.rp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;

/**
 * The red-packet screens' title bar: a back icon (R.id.iv_back) and the title. Attributes:
 * bankground (its background), content (the title), leftIcon (the back icon) and isBackFinish
 * (the back icon closes the screen until the screen sets its own listener).
 */
public class ActionBarView extends LinearLayout {

    private ImageView ivBack;
    private TextView tvTitle;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jrmf_rp_layout_actionbar, this, true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Each attribute is read with its own one-id array, so index 0 is always that attribute.
        Drawable background = styled(context, attrs, "bankground").getDrawable(0);
        if (background != null) {
            setBackground(background);
        }
        String title = styled(context, attrs, "content").getString(0);
        if (title != null) {
            tvTitle.setText(title);
        }
        Drawable icon = styled(context, attrs, "leftIcon").getDrawable(0);
        if (icon != null) {
            ivBack.setImageDrawable(icon);
        }
        // Only an Activity can be finished; with any other context the icon gets no listener here.
        if (styled(context, attrs, "isBackFinish").getBoolean(0, false) && context instanceof Activity) {
            ivBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * One attribute of the layout's. The library's R names the attributes' ids as the library was
     * built; they are looked up in the host's resources by name instead.
     */
    static TypedArray styled(Context context, AttributeSet attrs, String name) {
        // getIdentifier gives 0 when the host declares no attribute of that name.
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return context.obtainStyledAttributes(attrs, new int[]{id});
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
