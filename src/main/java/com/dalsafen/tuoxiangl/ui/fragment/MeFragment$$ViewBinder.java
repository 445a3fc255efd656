/*
 * Wires the profile fragment's layout to its fields and to its single click handler. bind looks up
 * each view in the given source and stores thirteen of them in the fragment's fields. It attaches
 * a click listener to seventeen views, and every listener forwards to myOnclickListener, which
 * switches on the view id. Rows that are only clickable are looked up but not stored. unbind
 * undoes only the field assignments; the listeners stay on the views. bind has to run before any
 * code reads the fields, and unbind after the last such read.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

/**
 * Typed on the fragment so it can write the fragment's package-visible fields directly; T may be
 * the fragment or a subclass of it.
 */
public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so the listener attached right after a lookup always
    // lands on that lookup's view.
    View view;
    // findRequiredView fails with an error quoting this description if the id is absent from
    // source. The text names both the field and the method because this view is stored and also
    // gets a click listener.
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg' and method 'myOnclickListener'");
    // castView checks the view's class against the field type and reports a mismatch using the id
    // and description. A change of widget type in the layout therefore shows up at bind time
    // rather than later.
    target.userHeaderImg = (RoundedImageView) finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    // The debouncing listener drops extra clicks that arrive before the first one has been
    // handled, so a double tap fires the handler once; every listener in this method uses it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured final, so the listener keeps a reference to the fragment for as long
        // as the view holds the listener.
        target.myOnclickListener(p0);
      }
    });
    // Display-only text views: they are bound to fields but get no listener.
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = (TextView) finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.user_id, "field 'userId'");
    target.userId = (TextView) finder.castView(view, R.id.user_id, "field 'userId'");
    view = finder.findRequiredView(source, R.id.rechange_jifen_tv, "field 'rechange_jifen_tv'");
    target.rechange_jifen_tv = (TextView) finder.castView(view, R.id.rechange_jifen_tv, "field 'rechange_jifen_tv'");
    view = finder.findRequiredView(source, R.id.attent_num_tv, "field 'attent_num_tv'");
    target.attent_num_tv = (TextView) finder.castView(view, R.id.attent_num_tv, "field 'attent_num_tv'");
    view = finder.findRequiredView(source, R.id.fans_num_tv, "field 'fans_num_tv'");
    target.fans_num_tv = (TextView) finder.castView(view, R.id.fans_num_tv, "field 'fans_num_tv'");
    view = finder.findRequiredView(source, R.id.bbs_num_tv, "field 'bbs_num_tv'");
    target.bbs_num_tv = (TextView) finder.castView(view, R.id.bbs_num_tv, "field 'bbs_num_tv'");
    view = finder.findRequiredView(source, R.id.un_read_count_tv, "field 'unReadCountTv'");
    target.unReadCountTv = (TextView) finder.castView(view, R.id.un_read_count_tv, "field 'unReadCountTv'");
    // These five rows are both fields, so their visibility can be switched, and click targets.
    view = finder.findRequiredView(source, R.id.buy_yewu_rel, "field 'buy_yewu_rel' and method 'myOnclickListener'");
    target.buy_yewu_rel = (RelativeLayout) finder.castView(view, R.id.buy_yewu_rel, "field 'buy_yewu_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_recharge_rel, "field 'my_recharge_rel' and method 'myOnclickListener'");
    target.my_recharge_rel = (RelativeLayout) finder.castView(view, R.id.my_recharge_rel, "field 'my_recharge_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_fenbi_rel, "field 'buy_fenbi_rel' and method 'myOnclickListener'");
    target.buy_fenbi_rel = (RelativeLayout) finder.castView(view, R.id.buy_fenbi_rel, "field 'buy_fenbi_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_vip_rel, "field 'buy_vip_rel' and method 'myOnclickListener'");
    target.buy_vip_rel = (RelativeLayout) finder.castView(view, R.id.buy_vip_rel, "field 'buy_vip_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_rel, "field 'order_rel' and method 'myOnclickListener'");
    target.order_rel = (RelativeLayout) finder.castView(view, R.id.order_rel, "field 'order_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    // From here on the ids are click-only: each view must exist but is not stored, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.sign_img, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_tv, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.complaint_rel, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_attent_lin, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_fans_lin, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_bbs_lin, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_collect_rel, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notice_rel, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_hostory_rel, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_member_rel, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_user_info_rel, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
  }

  /**
   * Clears the same thirteen fields that bind filled, so the fragment stops holding those views.
   * Calling it twice does no harm because it only assigns null.
   */
  @Override
  public void unbind(T target) {
    target.userHeaderImg = null;
    target.usernameTv = null;
    target.userId = null;
    target.rechange_jifen_tv = null;
    target.attent_num_tv = null;
    target.fans_num_tv = null;
    target.bbs_num_tv = null;
    target.unReadCountTv = null;
    target.buy_yewu_rel = null;
    target.my_recharge_rel = null;
    target.buy_fenbi_rel = null;
    target.buy_vip_rel = null;
    target.order_rel = null;
  }
}
