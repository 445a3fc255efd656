/*
 * Binds HomeFragment's view fields and click handling to an inflated layout. bind looks up each
 * required view by id in source and casts it into the matching field of target. For four ids it
 * attaches a debounced listener that forwards the tapped view to target.myOnclickListener. unbind
 * nulls the seven fields again. bind must run before the fragment reads any of those fields.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;

public class HomeFragment$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries a description naming the field or method it serves. ButterKnife puts that
   * text into the exception it throws when the id is absent from source, so one missing view stops
   * binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview_type, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview_type, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg' and method 'myOnclickListener'");
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    // DebouncingOnClickListener drops any click that arrives before the previously accepted
    // click's re-enable has run on the main thread, so a quick double tap on the avatar reaches
    // myOnclickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.user_id, "field 'userId'");
    target.userId = finder.castView(view, R.id.user_id, "field 'userId'");
    view = finder.findRequiredView(source, R.id.recharge_tv, "field 'rechargeTv'");
    target.rechargeTv = finder.castView(view, R.id.recharge_tv, "field 'rechargeTv'");
    view = finder.findRequiredView(source, R.id.timepack_note_tv, "field 'timepack_note_tv'");
    target.timepack_note_tv = finder.castView(view, R.id.timepack_note_tv, "field 'timepack_note_tv'");
    view = finder.findRequiredView(source, R.id.fenxiang_tv, "field 'fenxiang_tv' and method 'myOnclickListener'");
    target.fenxiang_tv = finder.castView(view, R.id.fenxiang_tv, "field 'fenxiang_tv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    // sign_img and buy_fenbi_tv have no field on the fragment, so they only get a listener and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.sign_img, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_fenbi_tv, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
  }

  /**
   * Only the fields filled in bind are cleared; the listeners attached in bind are left on their
   * views.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.userHeaderImg = null;
    target.usernameTv = null;
    target.userId = null;
    target.rechargeTv = null;
    target.timepack_note_tv = null;
    target.fenxiang_tv = null;
  }
}
