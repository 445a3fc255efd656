/*
 * Wires the three views of a ShuaFenAdapter row holder to their layout ids and releases them
 * again. bind looks up each id with findRequiredView, which fails with the quoted field name when
 * the view is missing, then casts it into the matching holder field; unbind clears the same three
 * fields.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class ShuaFenAdapter$ViewHolder$$ViewBinder<T extends ShuaFenAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num_shua_tv, "field 'num_shua_tv'");
    target.num_shua_tv = finder.castView(view, R.id.num_shua_tv, "field 'num_shua_tv'");
    view = finder.findRequiredView(source, R.id.num_fenbi_tv, "field 'num_fenbi_tv'");
    target.num_fenbi_tv = finder.castView(view, R.id.num_fenbi_tv, "field 'num_fenbi_tv'");
    view = finder.findRequiredView(source, R.id.item_shuafen_rel, "field 'item_shuafen_rel'");
    target.item_shuafen_rel = finder.castView(view, R.id.item_shuafen_rel, "field 'item_shuafen_rel'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views, so they are not kept alive
   * through the holder after unbinding.
   */
  @Override public void unbind(T target) {
    target.num_shua_tv = null;
    target.num_fenbi_tv = null;
    target.item_shuafen_rel = null;
  }
}
