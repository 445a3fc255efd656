/*
 * Binds the three views of a price row into a BuyFenBiAdapter.ViewHolder and clears them again.
 * bind looks each view up by id in the source and casts it to the field's type, and unbind sets
 * every field back to null.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class BuyFenBiAdapter$ViewHolder$$ViewBinder<T extends BuyFenBiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife reports when the id is absent, so
    // the row layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.fenbi_tv, "field 'fenbi_tv'");
    target.fenbi_tv = finder.castView(view, R.id.fenbi_tv, "field 'fenbi_tv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
    target.price_tv = finder.castView(view, R.id.price_tv, "field 'price_tv'");
    view = finder.findRequiredView(source, R.id.item_price_rel, "field 'item_price_rel'");
    target.item_price_rel = finder.castView(view, R.id.item_price_rel, "field 'item_price_rel'");
  }

  @Override
  public void unbind(T target) {
    target.fenbi_tv = null;
    target.price_tv = null;
    target.item_price_rel = null;
  }
}
