/*
 * Wires LoginActivity's QQ and WeChat login images to its thirdChoice method when ButterKnife.bind
 * runs. findRequiredView fails if either id is missing from the layout. Each listener is a
 * DebouncingOnClickListener, so rapid repeat taps are dropped. unbind has nothing to release
 * because no view fields are kept.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;

public class LoginActivity$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_qq_img, "method 'thirdChoice'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdChoice(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_wechat_img, "method 'thirdChoice'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdChoice(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
