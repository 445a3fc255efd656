/*
 * Fills the five TextView fields of an OrderListAdapter.ViewHolder from a row view, and clears
 * them again. bind looks up each id with findRequiredView, which fails with the given field
 * description when the layout lacks that view. It then casts the view to the field's type. unbind
 * sets each field back to null so the holder no longer keeps the row's views.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class OrderListAdapter$ViewHolder$$ViewBinder<T extends com.dalsafen.tuoxiangl.adapter.OrderListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'");
    target.time_tv = finder.castView(view, R.id.time_tv, "field 'time_tv'");
    view = finder.findRequiredView(source, R.id.content_tv, "field 'content_tv'");
    target.content_tv = finder.castView(view, R.id.content_tv, "field 'content_tv'");
    view = finder.findRequiredView(source, R.id.status_tv, "field 'status_tv'");
    target.status_tv = finder.castView(view, R.id.status_tv, "field 'status_tv'");
    view = finder.findRequiredView(source, R.id.fenbi_tv, "field 'fenbi_tv'");
    target.fenbi_tv = finder.castView(view, R.id.fenbi_tv, "field 'fenbi_tv'");
  }

  @Override public void unbind(T target) {
    target.title_tv = null;
    target.time_tv = null;
    target.content_tv = null;
    target.status_tv = null;
    target.fenbi_tv = null;
  }
}
