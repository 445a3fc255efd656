/*
 * Answers position queries from the LinearLayoutManager, except indexOfChild, which asks the
 * RecyclerView itself.
 */
package com.dalsafen.tuoxiangl.widget.visibility.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ItemsPositionGetter over a RecyclerView with a LinearLayoutManager.
 */
public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    @Override
    public View getChildAt(int position) {
        // Takes an index among laid-out children, not an adapter position. The calculator passes
        // position minus the first visible position, so adapter position 7 with first visible 5
        // becomes child 2.
        return mLayoutManager.getChildAt(position);
    }

    @Override
    public int indexOfChild(View view) {
        return mRecyclerView.indexOfChild(view);
    }

    @Override
    public int getChildCount() {
        return mLayoutManager.getChildCount();
    }

    @Override
    public int getLastVisiblePosition() {
        // Counts partly visible rows, and gives RecyclerView.NO_POSITION (-1) when nothing is laid
        // out.
        return mLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }
}
