/*
 * Binds and releases the four views of a follow-list row for ButterKnife: bind looks up each id
 * inside the row view and stores the view in the matching holder field, and unbind sets those same
 * fields back to null so the holder no longer points at the row's views.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

public class FollowListAdapter$ViewHolder$$ViewBinder<T extends FollowListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required and then cast to the field's type. The quoted description names the
    // field in the error raised when the id is absent or the view has a different type.
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg'");
    target.userHeaderImg = (RoundedImageView) finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = (TextView) finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.item_follow_lin, "field 'item_follow_lin'");
    target.item_follow_lin = (RelativeLayout) finder.castView(view, R.id.item_follow_lin, "field 'item_follow_lin'");
  }

  @Override
  public void unbind(T target) {
    target.userHeaderImg = null;
    target.nameTv = null;
    target.stateTv = null;
    target.item_follow_lin = null;
  }
}
