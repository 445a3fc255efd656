/*
 * Wires the four views of a fan row into a FansListAdapter.ViewHolder. bind looks up each view by
 * id in the source and casts it into the matching field. unbind sets the same four fields back to
 * null so the holder no longer references the views.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

public class FansListAdapter$ViewHolder$$ViewBinder<T extends FansListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field gets a findRequiredView lookup followed by castView to the field's type. The
    // quoted field name only serves to identify the field when the id is absent or the view has
    // another type.
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg'");
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.item_follow_lin, "field 'item_follow_lin'");
    target.item_follow_lin = finder.castView(view, R.id.item_follow_lin, "field 'item_follow_lin'");
  }

  @Override public void unbind(T target) {
    target.userHeaderImg = null;
    target.nameTv = null;
    target.stateTv = null;
    target.item_follow_lin = null;
  }
}
