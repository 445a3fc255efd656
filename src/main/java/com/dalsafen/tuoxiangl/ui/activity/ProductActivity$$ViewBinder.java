/*
 * Connects the fields of a ProductActivity to the views in its layout and sends two clicks to its
 * handler. bind looks up each view by id in source, casts it to the field's type and stores it on
 * the target. unbind sets those same fields back to null. The tutorial and submit views both call
 * target.addMyListener, which tells them apart by view id. bind must run after the layout is set,
 * because every lookup here is required.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

/**
 * Generic over T so one binder serves ProductActivity and any subclass of it. The fields it writes
 * must not be private, because they are assigned directly.
 */
public class ProductActivity$$ViewBinder<T extends ProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from source, findRequiredView fails with the quoted description, so a
    // layout missing any of these ids stops binding at that point. castView reports a type
    // mismatch using the same description.
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg'");
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.rechange_jifen_tv, "field 'rechargeTv'");
    target.rechargeTv = finder.castView(view, R.id.rechange_jifen_tv, "field 'rechargeTv'");
    view = finder.findRequiredView(source, R.id.num_keshua_tv, "field 'num_keshua_tv'");
    target.num_keshua_tv = finder.castView(view, R.id.num_keshua_tv, "field 'num_keshua_tv'");
    view = finder.findRequiredView(source, R.id.prompt_tv, "field 'prompt_tv'");
    target.prompt_tv = finder.castView(view, R.id.prompt_tv, "field 'prompt_tv'");
    // The description names both a field and a method because this one view is stored and also
    // given a click listener.
    view = finder.findRequiredView(source, R.id.tutorial_tv, "field 'tutorial_tv' and method 'addMyListener'");
    target.tutorial_tv = finder.castView(view, R.id.tutorial_tv, "field 'tutorial_tv'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops repeat clicks that arrive before the main thread has
        // moved on, so a quick double tap reaches addMyListener once.
        @Override
        public void doClick(View p0) {
          target.addMyListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.tag1_tv, "field 'tag1_tv'");
    target.tag1_tv = finder.castView(view, R.id.tag1_tv, "field 'tag1_tv'");
    view = finder.findRequiredView(source, R.id.tag2_tv, "field 'tag2_tv'");
    target.tag2_tv = finder.castView(view, R.id.tag2_tv, "field 'tag2_tv'");
    view = finder.findRequiredView(source, R.id.tip_tv, "field 'tip_tv'");
    target.tip_tv = finder.castView(view, R.id.tip_tv, "field 'tip_tv'");
    view = finder.findRequiredView(source, R.id.et_num_g, "field 'et_num_g'");
    target.et_num_g = finder.castView(view, R.id.et_num_g, "field 'et_num_g'");
    view = finder.findRequiredView(source, R.id.tv_fenbi_xf, "field 'tv_fenbi_xf'");
    target.tv_fenbi_xf = finder.castView(view, R.id.tv_fenbi_xf, "field 'tv_fenbi_xf'");
    view = finder.findRequiredView(source, R.id.ll_zigou, "field 'll_zigou'");
    target.ll_zigou = finder.castView(view, R.id.ll_zigou, "field 'll_zigou'");
    view = finder.findRequiredView(source, R.id.relation_jf_tv, "field 'relation_jf_tv'");
    target.relation_jf_tv = finder.castView(view, R.id.relation_jf_tv, "field 'relation_jf_tv'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    // submit_tv only gets a listener and is never stored, so it has no field and unbind leaves it
    // alone.
    view = finder.findRequiredView(source, R.id.submit_tv, "method 'addMyListener'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addMyListener(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind assigned, so the activity stops holding its views. The
    // click listeners set in bind stay on the views themselves.
    target.userHeaderImg = null;
    target.usernameTv = null;
    target.rechargeTv = null;
    target.num_keshua_tv = null;
    target.prompt_tv = null;
    target.tutorial_tv = null;
    target.edit = null;
    target.tag1_tv = null;
    target.tag2_tv = null;
    target.tip_tv = null;
    target.et_num_g = null;
    target.tv_fenbi_xf = null;
    target.ll_zigou = null;
    target.relation_jf_tv = null;
    target.gridview = null;
  }
}
