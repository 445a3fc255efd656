package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsafen.tuoxiangl.widget.visibility.items.ListItem;
import com.dalsafen.tuoxiangl.widget.visibility.scroll.ItemsPositionGetter;
import com.dalsafen.tuoxiangl.widget.visibility.scroll.ItemsProvider;

/**
 * Keeps one row of a list active: the laid-out row that can be active (getListItem not null) and
 * shows the largest share of its height. The previous one is deactivated when another one wins,
 * or when none is left on the screen. It is worked out while the user drags and when the list
 * comes to rest.
 */
public class SingleListViewItemActiveCalculator {

    private final ItemsProvider mItemsProvider;
    private final ItemsPositionGetter mPositionGetter;
    private ListItem mActiveItem;
    private int mActivePosition = -1;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, ItemsPositionGetter positionGetter) {
        mItemsProvider = itemsProvider;
        mPositionGetter = positionGetter;
    }

    public void onScrolled(int scrollState) {
        // Only scrolling under the finger recomputes; a fling is worked out once when the list
        // comes to rest.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            calculateActiveItem();
        }
    }

    public void onScrollStateIdle() {
        calculateActiveItem();
    }

    private void calculateActiveItem() {
        ListItem best = null;
        View bestView = null;
        int bestPosition = -1;
        int bestPercents = 0;
        // With no rows best stays null, so the active row is deactivated below.
        if (mItemsProvider.listItemSize() > 0) {
            int first = mPositionGetter.getFirstVisiblePosition();
            int last = mPositionGetter.getLastVisiblePosition();
            // first is -1 when no row is visible; last is then -1 too, so the loop is skipped.
            // Child index position - first counts from the first visible row.
            for (int position = Math.max(first, 0); position <= last; position++) {
                View view = mPositionGetter.getChildAt(position - first);
                ListItem item = mItemsProvider.getListItem(position);
                if (view == null || item == null) {
                    continue;
                }
                int percents = visibilityPercents(view);
                // Strictly greater: on a tie the upper row keeps the lead, and a row showing 0%
                // never wins.
                if (percents > bestPercents) {
                    best = item;
                    bestView = view;
                    bestPosition = position;
                    bestPercents = percents;
                }
            }
        }
        // The same item at the same position is left alone; an item at a new position is
        // deactivated and made active again.
        if (best == mActiveItem && bestPosition == mActivePosition) {
            return;
        }
        if (mActiveItem != null) {
            // The old row's view is looked up at its old position against the current first
            // visible position.
            View current = mPositionGetter.getChildAt(mActivePosition - mPositionGetter.getFirstVisiblePosition());
            mActiveItem.deactivate(current, mActivePosition);
        }
        mActiveItem = best;
        mActivePosition = bestPosition;
        if (best != null) {
            best.setActive(bestView, bestPosition);
        }
    }

    /** The share of the view's height inside its parent, 0 to 100. */
    private static int visibilityPercents(View view) {
        View parent = (View) view.getParent();
        if (parent == null || view.getHeight() <= 0) {
            return 0;
        }
        // Parent height 1000 and a 400-high view from 900 to 1300: 1000 - 900 = 100 visible, 100 *
        // 100 / 400 = 25.
        int visible = Math.min(view.getBottom(), parent.getHeight()) - Math.max(view.getTop(), 0);
        // A view wholly outside its parent gives a negative span, counted as 0; integer division
        // rounds down.
        return Math.max(visible, 0) * 100 / view.getHeight();
    }
}
