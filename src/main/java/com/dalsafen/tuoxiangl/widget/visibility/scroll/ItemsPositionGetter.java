package com.dalsafen.tuoxiangl.widget.visibility.scroll;

import android.view.View;

/**
 * The laid-out rows of a list and the positions they show.
 */
public interface ItemsPositionGetter {

    /**
     * The argument is a child index among the laid-out rows, counted from the first visible one,
     * not an adapter position.
     */
    View getChildAt(int position);

    int indexOfChild(View view);

    int getChildCount();

    int getLastVisiblePosition();

    int getFirstVisiblePosition();
}
