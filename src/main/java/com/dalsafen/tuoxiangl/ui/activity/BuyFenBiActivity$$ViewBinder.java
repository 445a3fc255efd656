/*
 * Wires the coin purchase screen's views into a BuyFenBiActivity. bind looks up each required view
 * by id, casts it to the type of the field that receives it, and stores it. It then gives the
 * submit view a debounced click listener that forwards to addMyListener. unbind later nulls the
 * stored fields.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.AlwaysMarqueeTextView;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

public class BuyFenBiActivity$$ViewBinder<T extends BuyFenBiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field in the error ButterKnife raises when a required view
    // is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg'");
    // castView converts the found View to the field's declared type, here RoundedImageView,
    // inferred from the assignment.
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.rechange_jifen_tv, "field 'rechargeTv'");
    target.rechargeTv = finder.castView(view, R.id.rechange_jifen_tv, "field 'rechargeTv'");
    view = finder.findRequiredView(source, R.id.money_tv, "field 'money_tv'");
    target.money_tv = finder.castView(view, R.id.money_tv, "field 'money_tv'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.timepack_note_tv, "field 'timepack_note_tv'");
    target.timepack_note_tv = finder.castView(view, R.id.timepack_note_tv, "field 'timepack_note_tv'");
    view = finder.findRequiredView(source, R.id.ed_fenbi, "field 'ed_fenbi'");
    target.ed_fenbi = finder.castView(view, R.id.ed_fenbi, "field 'ed_fenbi'");
    view = finder.findRequiredView(source, R.id.fenbi_tv, "field 'fenbi_tv'");
    target.fenbi_tv = finder.castView(view, R.id.fenbi_tv, "field 'fenbi_tv'");
    // submit_tv is looked up only to attach its listener. No field keeps it, which is why unbind
    // has no line for it.
    view = finder.findRequiredView(source, R.id.submit_tv, "method 'addMyListener'");
    // DebouncingOnClickListener drops taps that arrive right after one it has just delivered, so a
    // quick double tap reaches addMyListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addMyListener(p0);
      }
    });
  }

  /**
   * Only the eight fields set in bind are cleared. The activity must not touch them after this
   * runs.
   */
  @Override public void unbind(T target) {
    target.userHeaderImg = null;
    target.usernameTv = null;
    target.rechargeTv = null;
    target.money_tv = null;
    target.gridview = null;
    target.timepack_note_tv = null;
    target.ed_fenbi = null;
    target.fenbi_tv = null;
  }
}
