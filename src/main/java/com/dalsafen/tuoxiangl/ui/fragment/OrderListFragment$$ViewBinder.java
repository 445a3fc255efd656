/*
 * Fills OrderListFragment's two bound view fields from a view tree for ButterKnife and clears them
 * again on unbind.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are looked up as required, so a layout missing either id fails here instead of
   * leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_recycl, "field 'liveRecyclerView'");
    target.liveRecyclerView = finder.castView(view, R.id.order_recycl, "field 'liveRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_data_lin, "field 'no_data_lin'");
    target.no_data_lin = finder.castView(view, R.id.no_data_lin, "field 'no_data_lin'");
  }

  /**
   * Drops the view references so the fragment no longer holds the released views.
   */
  @Override public void unbind(T target) {
    target.liveRecyclerView = null;
    target.no_data_lin = null;
  }
}
