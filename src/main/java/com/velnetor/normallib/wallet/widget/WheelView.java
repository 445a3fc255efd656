/*
 * Draws a list of items as text rows. centerIndex holds the chosen item, and dragOffset holds the
 * part of a drag not yet turned into a whole row. onTouchEvent adds finger movement to dragOffset
 * and calls move once for each full row height, so the rows follow the finger. A release or cancel
 * drops the leftover offset, and the wheel snaps to the chosen row. onDraw paints from those two
 * fields, and items are shown through String.valueOf.
 */
package com.velnetor.normallib.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: five rows, the middle one between two lines is the chosen item. Dragging moves
 * it by whole rows; a circular wheel runs on from the last item to the first.
 */
public class WheelView extends View {

    private static final int VISIBLE = 5;

    private final List<Object> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private boolean circle;
    /**
     * This stays a valid index while data is non-empty, because setCenterItem and move both check
     * it; data only grows.
     */
    private int centerIndex;
    /**
     * Pixels the rows are shifted by the finger, positive when moved down; after each move it is
     * kept under one row height in size.
     */
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void addData(Object item) {
        data.add(item);
        invalidate();
    }

    public void setCircle(boolean circle) {
        // Does not redraw; the next draw or drag picks up the new setting.
        this.circle = circle;
    }

    public void setCenterItem(int index) {
        if (index >= 0 && index < data.size()) {
            centerIndex = index;
            invalidate();
        }
    }

    public int getDataSize() {
        return data.size();
    }

    /** The chosen item, or null when the wheel is empty. */
    public Object getCenterItem() {
        return data.isEmpty() ? null : data.get(centerIndex);
    }

    public int getCenterIndex() {
        return centerIndex;
    }

    private float rowHeight() {
        // The height is split into five rows, so a 250 px view has 50 px rows; the result is 0
        // before layout.
        return getHeight() / (float) VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float x = getWidth() / 2f;
        // i runs from -3 to 3, which is one row beyond each visible edge, so a row sliding in
        // during a drag is already drawn.
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = centerIndex + i;
            if (circle) {
                // This wraps negative indices too: with 10 items, index -1 gives ((-1 % 10) + 10)
                // % 10 = 9.
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            // Row i sits (2 + i) rows from the top, making i = 0 the middle row, then the whole
            // set shifts by the drag.
            float top = (VISIBLE / 2 + i) * row + dragOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The baseline is moved so that the text's midpoint between ascent and descent lands
            // on the row's centre.
            float y = top + row / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(index)), x, y, textPaint);
        }
        // The two lines frame the middle row, at two and three row heights from the top.
        canvas.drawLine(0, row * (VISIBLE / 2), getWidth(), row * (VISIBLE / 2), linePaint);
        canvas.drawLine(0, row * (VISIBLE / 2 + 1), getWidth(), row * (VISIBLE / 2 + 1), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // row > 0 stops the loop before layout. A downward drag steps back through the
                // items: with 50 px rows, an offset of 120 takes two steps of -1 and leaves 20.
                while (row > 0 && Math.abs(dragOffset) >= row) {
                    int step = dragOffset > 0 ? -1 : 1;
                    if (!move(step)) {
                        // At an end of a wheel that does not run round, the offset is dropped, so
                        // the rows cannot be dragged past the first or last item.
                        dragOffset = 0;
                        break;
                    }
                    dragOffset += step * row;
                }
                invalidate();
                return true;
            // Release, cancel and any other action clear the partial offset, so the chosen row is
            // redrawn centred.
            default:
                dragOffset = 0;
                invalidate();
                return true;
        }
    }

    /** One row on; false at an end of a wheel that does not run round. */
    private boolean move(int step) {
        int next = centerIndex + step;
        if (circle) {
            centerIndex = ((next % data.size()) + data.size()) % data.size();
            return true;
        }
        if (next < 0 || next >= data.size()) {
            return false;
        }
        centerIndex = next;
        return true;
    }
}
