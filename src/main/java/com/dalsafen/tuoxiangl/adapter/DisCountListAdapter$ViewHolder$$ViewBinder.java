/*
 * Binds the four views of a discount tile into a DisCountListAdapter.ViewHolder. bind finds each
 * view by id in the source and casts it to the field's type, and unbind sets all four fields back
 * to null so the holder stops referencing them.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class DisCountListAdapter$ViewHolder$$ViewBinder<T extends DisCountListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discount_img, "field 'discount_img'");
    target.discount_img = finder.castView(view, R.id.discount_img, "field 'discount_img'");
    view = finder.findRequiredView(source, R.id.discount_name_tv, "field 'discount_name_tv'");
    target.discount_name_tv = finder.castView(view, R.id.discount_name_tv, "field 'discount_name_tv'");
    view = finder.findRequiredView(source, R.id.discount_hint_tv, "field 'discount_hint_tv'");
    target.discount_hint_tv = finder.castView(view, R.id.discount_hint_tv, "field 'discount_hint_tv'");
    // discountLin must be bound by the time ButterKnife.bind returns. The holder constructor reads
    // its layout params immediately afterward to set the tile width.
    view = finder.findRequiredView(source, R.id.discount_lin, "field 'discountLin'");
    target.discountLin = finder.castView(view, R.id.discount_lin, "field 'discountLin'");
  }

  @Override
  public void unbind(T target) {
    target.discount_img = null;
    target.discount_name_tv = null;
    target.discount_hint_tv = null;
    target.discountLin = null;
  }
}
