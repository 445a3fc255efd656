package com.dalsafen.tuoxiangl.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

/**
 * The "load more" row under a list. States: 0 disabled (nothing shown), 1 loading, 2 finished
 * (no more pages), 3 endless (more may come: reaching the end of the list loads the next page),
 * 4 failed (a tap on the text tries again).
 */
public class LoadMoreFooter {

    public static final int STATE_DISABLED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ENDLESS = 3;
    public static final int STATE_FAILED = 4;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final View iconLoading;
    private final TextView tvText;
    private final OnLoadMoreListener loadMoreListener;
    /**
     * No state until the constructor's setState(STATE_DISABLED).
     */
    private int state = -1;

    public LoadMoreFooter(Context context, HeaderAndFooterRecyclerView recyclerView, OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_load_more, recyclerView.getFooterContainer(), false);
        iconLoading = footerView.findViewById(R.id.icon_loading);
        tvText = (TextView) footerView.findViewById(R.id.tv_text);
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in any other state do nothing.
                if (state == STATE_FAILED) {
                    loadMore();
                }
            }
        });
        recyclerView.addFooterView(footerView);
        // The footer starts hidden, so a list that never enables it shows no row.
        setState(STATE_DISABLED);
        // Also called with 0, 0 after a layout that changes what shows, so a short first page
        // that ends above the bottom goes on to the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only ENDLESS loads, and only once the list cannot scroll further down.
                if (state == STATE_ENDLESS && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // LOADING is set before the listener runs, so further scroll events can't start a second
        // load. The listener must later set FINISHED, ENDLESS or FAILED, or the footer stays
        // loading.
        setState(STATE_LOADING);
        loadMoreListener.onLoadMore();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // The spinner shows only while loading.
        iconLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_FINISHED:
                tvText.setText(R.string.load_more_finished);
                break;
            case STATE_FAILED:
                tvText.setText(R.string.load_more_failed);
                break;
            default:
                // DISABLED, LOADING and ENDLESS show no text.
                tvText.setText(null);
                break;
        }
        // An empty text is hidden, so a disabled or endless footer shows nothing, and a loading
        // one only the spinner.
        tvText.setVisibility(tvText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
