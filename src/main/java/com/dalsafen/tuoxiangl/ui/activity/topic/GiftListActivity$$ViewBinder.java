/*
 * Looks up the refresh layout, empty-state image and list of a GiftListActivity by id from the
 * given source, casts each into its field, and nulls the same three fields on unbind.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class GiftListActivity$$ViewBinder<T extends GiftListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so binding stops if
    // the layout lacks any of these views.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.no_data_img, "field 'noDataImg'");
    target.noDataImg = finder.castView(view, R.id.no_data_img, "field 'noDataImg'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.refreshLayout = null;
    target.noDataImg = null;
    target.recyclerView = null;
  }
}
