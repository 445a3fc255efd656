/*
 * Lets ButterKnife fill and clear the five views of a gift-record row. bind finds each id under
 * the row view, casts it to the field's type and stores it in the holder; unbind sets the same
 * five fields back to null so the holder drops its view references.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class GiftListSendAdapter$ViewHolder$$ViewBinder<T extends GiftListSendAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the holder field in the error thrown when the id is missing
    // from the row or the view found has a different type.
    view = finder.findRequiredView(source, R.id.gift_img, "field 'gift_img'");
    target.gift_img = (ImageView) finder.castView(view, R.id.gift_img, "field 'gift_img'");
    view = finder.findRequiredView(source, R.id.send_user_name_tv, "field 'send_user_name_tv'");
    target.send_user_name_tv = (TextView) finder.castView(view, R.id.send_user_name_tv, "field 'send_user_name_tv'");
    view = finder.findRequiredView(source, R.id.send_count_tv, "field 'send_count_tv'");
    target.send_count_tv = (TextView) finder.castView(view, R.id.send_count_tv, "field 'send_count_tv'");
    view = finder.findRequiredView(source, R.id.send_jiazhi_tv, "field 'send_jiazhi_tv'");
    target.send_jiazhi_tv = (TextView) finder.castView(view, R.id.send_jiazhi_tv, "field 'send_jiazhi_tv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'");
    target.time_tv = (TextView) finder.castView(view, R.id.time_tv, "field 'time_tv'");
  }

  @Override
  public void unbind(T target) {
    target.gift_img = null;
    target.send_user_name_tv = null;
    target.send_count_tv = null;
    target.send_jiazhi_tv = null;
    target.time_tv = null;
  }
}
