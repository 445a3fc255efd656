/*
 * Fills the five view fields of a VipListAdapter.ViewHolder from a row view by resource id, and
 * clears them again in unbind. The string passed with each id names the field, so a lookup or cast
 * failure can say which field it was binding.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class VipListAdapter$ViewHolder$$ViewBinder<T extends VipListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the row layout.
    view = finder.findRequiredView(source, R.id.index_img, "field 'indexImg'");
    target.indexImg = finder.castView(view, R.id.index_img, "field 'indexImg'");
    view = finder.findRequiredView(source, R.id.vip_time_tv, "field 'vip_time_tv'");
    target.vip_time_tv = finder.castView(view, R.id.vip_time_tv, "field 'vip_time_tv'");
    view = finder.findRequiredView(source, R.id.vip_price_tv, "field 'vip_price_tv'");
    target.vip_price_tv = finder.castView(view, R.id.vip_price_tv, "field 'vip_price_tv'");
    view = finder.findRequiredView(source, R.id.vip_tq_tv, "field 'vip_tq_tv'");
    target.vip_tq_tv = finder.castView(view, R.id.vip_tq_tv, "field 'vip_tq_tv'");
    view = finder.findRequiredView(source, R.id.vip_open_tv, "field 'vip_open_tv'");
    target.vip_open_tv = finder.castView(view, R.id.vip_open_tv, "field 'vip_open_tv'");
  }

  /**
   * Setting the fields to null stops the holder from keeping references to the row's views.
   */
  @Override public void unbind(T target) {
    target.indexImg = null;
    target.vip_time_tv = null;
    target.vip_price_tv = null;
    target.vip_tq_tv = null;
    target.vip_open_tv = null;
  }
}
