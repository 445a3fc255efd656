/*
 * Binds the home page's recyclerView field to the view with id home_page_recycler_view, looked up
 * as required so binding fails if the layout lacks it, and clears the field again on unbind.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

public class HomePageActivity$$ViewBinder<T extends HomePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_page_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.home_page_recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
