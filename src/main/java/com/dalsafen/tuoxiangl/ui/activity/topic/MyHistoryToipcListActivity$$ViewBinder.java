/*
 * Wires MyHistoryToipcListActivity's three view fields to views in its layout and releases them
 * again. bind looks each id up in source, casts the view to the field's type and stores it on the
 * target.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

public class MyHistoryToipcListActivity$$ViewBinder<T extends MyHistoryToipcListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The refresh layout and recycler view use the history-specific ids, while the empty image
    // shares the no_data_img id.
    view = finder.findRequiredView(source, R.id.refresh_layout_history, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout_history, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.no_data_img, "field 'noDataImg'");
    target.noDataImg = finder.castView(view, R.id.no_data_img, "field 'noDataImg'");
    view = finder.findRequiredView(source, R.id.recycler_view_history, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view_history, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Clears the three fields that bind set, so the target no longer holds the views.
    target.refreshLayout = null;
    target.noDataImg = null;
    target.recyclerView = null;
  }
}
