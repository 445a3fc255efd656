/*
 * Binds the two views of a floor reply row into FloorListAdapter.ViewHolder. bind finds
 * floor_content_tv and more_img by id in the source and casts each into its field. unbind sets
 * both fields to null.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class FloorListAdapter$ViewHolder$$ViewBinder<T extends FloorListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.floor_content_tv, "field 'floorContentTv'");
    target.floorContentTv = finder.castView(view, R.id.floor_content_tv, "field 'floorContentTv'");
    view = finder.findRequiredView(source, R.id.more_img, "field 'more_img'");
    target.more_img = finder.castView(view, R.id.more_img, "field 'more_img'");
  }

  @Override public void unbind(T target) {
    target.floorContentTv = null;
    target.more_img = null;
  }
}
