/*
 * Connects VipBuyActivity's annotated view fields and its click handler to the inflated layout,
 * and clears those fields again on unbind. bind looks up each view by id, casts it to the field's
 * type and stores it. Two views, the avatar and the back button, send clicks to the same
 * addMyListener method, which tells them apart by view id.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;

public class VipBuyActivity$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.activity.VipBuyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent, so every
    // id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.vip_list, "field 'abListView'");
    target.abListView = finder.castView(view, R.id.vip_list, "field 'abListView'");
    view = finder.findRequiredView(source, R.id.list_tequan, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_tequan, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg' and method 'addMyListener'");
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    // The debouncing listener drops clicks that follow the first one before it resets on the main
    // thread, so rapid taps do not reach addMyListener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMyListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.vip_state_tv, "field 'vipStateTv'");
    target.vipStateTv = finder.castView(view, R.id.vip_state_tv, "field 'vipStateTv'");
    view = finder.findRequiredView(source, R.id.vip_up_img, "field 'vip_up_img'");
    target.vip_up_img = finder.castView(view, R.id.vip_up_img, "field 'vip_up_img'");
    // The back button is looked up only for its click handler; no field holds it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back_img, "method 'addMyListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMyListener(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.abListView = null;
    target.recyclerView = null;
    target.userHeaderImg = null;
    target.usernameTv = null;
    target.vipStateTv = null;
    target.vip_up_img = null;
  }
}
