/*
 * Butter Knife binder for the video list fragment. bind looks up the refresh layout, the
 * empty-state image and the recycler view by id in the source view, casts each one and stores it
 * on its fragment field. unbind clears the same three fields.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

public class VideoListFragment$$ViewBinder<T extends VideoListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.refresh_layout_video, "field 'refreshLayout'");
    target.refreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.refresh_layout_video, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.no_data_img_video, "field 'noDataImg'");
    target.noDataImg = finder.<ImageView>castView(view, R.id.no_data_img_video, "field 'noDataImg'");
    view = finder.findRequiredView(source, R.id.recycler_view_video, "field 'recyclerView'");
    target.recyclerView = finder.<HeaderAndFooterRecyclerView>castView(view, R.id.recycler_view_video, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.noDataImg = null;
    target.recyclerView = null;
  }
}
