/*
 * Fills TopicCommentListFragment's noDataImg and recyclerView from the views with ids no_data_img
 * and comment_recycler_view when bind runs, and findRequiredView fails if either view is absent;
 * unbind clears both fields again.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

public class TopicCommentListFragment$$ViewBinder<T extends TopicCommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.no_data_img, "field 'noDataImg'");
    target.noDataImg = finder.castView(view, R.id.no_data_img, "field 'noDataImg'");
    view = finder.findRequiredView(source, R.id.comment_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.comment_recycler_view, "field 'recyclerView'");
  }

  /**
   * Nulls both view fields so the target no longer refers to views from the old layout.
   */
  @Override public void unbind(T target) {
    target.noDataImg = null;
    target.recyclerView = null;
  }
}
