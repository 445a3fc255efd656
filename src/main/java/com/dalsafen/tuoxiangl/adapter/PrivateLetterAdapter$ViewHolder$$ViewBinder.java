/*
 * Fills the six view fields of a PrivateLetterAdapter.ViewHolder from a row view and clears them
 * again. For each id, bind uses findRequiredView, which fails with the quoted field description if
 * the view is absent. castView then casts it to the field's type: HalfCircularImageView for
 * headImg, LinearLayout for item_private_lin, and TextView for the rest. unbind nulls every field.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.HalfCircularImageView;

public class PrivateLetterAdapter$ViewHolder$$ViewBinder<T extends com.dalsafen.tuoxiangl.adapter.PrivateLetterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_img, "field 'headImg'");
    target.headImg = finder.castView(view, R.id.head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content_tv, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.count_tv, "field 'countTv'");
    target.countTv = finder.castView(view, R.id.count_tv, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.item_private_lin, "field 'item_private_lin'");
    target.item_private_lin = finder.castView(view, R.id.item_private_lin, "field 'item_private_lin'");
  }

  @Override public void unbind(T target) {
    target.headImg = null;
    target.nameTv = null;
    target.contentTv = null;
    target.timeTv = null;
    target.countTv = null;
    target.item_private_lin = null;
  }
}
