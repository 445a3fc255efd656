/*
 * Binds WeChatTipsActivity's image field to its layout view and routes clicks on the copy text to
 * myOnclickListener; unbind clears the image field.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;

public class WeChatTipsActivity$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.activity.WeChatTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wechat_img, "field 'wechat_img'");
    target.wechat_img = finder.castView(view, R.id.wechat_img, "field 'wechat_img'");
    // The copy view is needed only for its click, so it gets no field and unbind leaves it alone;
    // the debouncing listener ignores taps repeated before it resets.
    view = finder.findRequiredView(source, R.id.copy_tv, "method 'myOnclickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.wechat_img = null;
  }
}
