/*
 * Builds a floating menu as a custom ViewGroup. Child 0 is the round "+" button made in the
 * constructor. Each addView(iconRes...) call appends a round action item that starts GONE. open()
 * shows the items, fades them in and turns the button 45 degrees. close() fades them out and hides
 * them only when the button's rotation ends. Measuring and layout skip GONE children, so the group
 * is the button's size while closed and, when open, stacks the items upward from the button.
 */
package com.dalsafen.tuoxiangl.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A floating round "+" button that opens a column of round action buttons above it. The button is
 * position 0; the actions are numbered from 1 in the order they are added. Tapping an action closes
 * the menu and reports its position; opening and closing are animated and reported when done.
 */
public class ActionMenu extends ViewGroup {

    /**
     * Colours are ARGB ints for the normal and pressed states.
     */
    private static final int DEFAULT_COLOR = 0xFFF87950;
    private static final int DEFAULT_PRESSED_COLOR = 0xFFD9643E;
    /**
     * Length in milliseconds of every open and close animation.
     */
    private static final long DURATION = 200;

    /**
     * Pixel sizes worked out once from dp in the constructor.
     */
    private final int mainSize;
    private final int itemSize;
    private final int gap;
    private final TextView mainButton;
    /**
     * Flipped at the start of open() and close(), before their animations end.
     */
    private boolean open;
    private OnActionItemClickListener itemClickListener;

    public ActionMenu(Context context) {
        this(context, null);
    }

    public ActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0, 56dp gives 112px.
        mainSize = dp(56);
        itemSize = dp(48);
        gap = dp(12);
        mainButton = new TextView(context);
        mainButton.setText("+");
        mainButton.setTextColor(Color.WHITE);
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mainButton.setGravity(Gravity.CENTER);
        mainButton.setBackgroundDrawable(circle(DEFAULT_COLOR, DEFAULT_PRESSED_COLOR));
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close();
                } else {
                    open();
                }
            }
        });
        // Added first, so it is index 0 and the loops from 1 skip it.
        addView(mainButton, new LayoutParams(mainSize, mainSize));
    }

    public void setItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addView(int iconRes) {
        addView(iconRes, DEFAULT_COLOR, DEFAULT_PRESSED_COLOR);
    }

    /** An action with its icon on a round background of the given colours (colour values). */
    public void addView(int iconRes, int bgColor, int pressedColor) {
        // The child count before adding, so the first action gets 1, the next 2, and so on.
        final int position = getChildCount();
        ImageView item = new ImageView(getContext());
        item.setImageResource(iconRes);
        item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        item.setPadding(dp(12), dp(12), dp(12), dp(12));
        item.setBackgroundDrawable(circle(bgColor, pressedColor));
        // Starts GONE so it takes no space until open() shows it.
        item.setVisibility(GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener hears which action was tapped.
                close();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        addView(item, new LayoutParams(itemSize, itemSize));
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        // Each item restarts transparent and gap pixels low, then slides up as it fades in.
        for (int i = 1; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setVisibility(VISIBLE);
            item.setAlpha(0);
            item.setTranslationY(gap);
            item.animate().alpha(1).translationY(0).setDuration(DURATION);
        }
        // The end action reports true once the button's turn completes.
        mainButton.animate().rotation(45).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (itemClickListener != null) {
                    itemClickListener.onAnimationEnd(true);
                }
            }
        });
    }

    public void close() {
        open = false;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).animate().alpha(0).translationY(gap).setDuration(DURATION);
        }
        mainButton.animate().rotation(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // If open() ran before this close animation ended, the items stay shown and
                // nothing is reported.
                if (open) {
                    return;
                }
                for (int i = 1; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(GONE);
                }
                if (itemClickListener != null) {
                    itemClickListener.onAnimationEnd(false);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest shown child. Height adds each shown child plus a gap for each item
        // after the button, so with two items open it is 56 + 2 * (48 + 12) = 176dp.
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // Each child is measured at exactly the size set in its LayoutParams.
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            width = Math.max(width, child.getMeasuredWidth());
            height += child.getMeasuredHeight() + (i > 0 ? gap : 0);
        }
        // resolveSize fits the wanted size to what the parent allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The button at the bottom, the actions above it, the first nearest. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so the stack starts at its own bottom edge.
        int bottom = b - t;
        int centerX = (r - l) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each shown child is centred horizontally with its bottom at the current line.
            child.layout(centerX - w / 2, bottom - h, centerX - w / 2 + w, bottom);
            // Moves the line up past this child and one gap for the next.
            bottom -= h + gap;
        }
    }

    private static Drawable circle(int color, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes first because a StateListDrawable uses the first state that
        // matches, and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, oval(pressedColor));
        states.addState(new int[]{}, oval(color));
        return states;
    }

    private static Drawable oval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
