/*
 * Attaches a debounced click listener to submit_tv in OrderSuccessActivity that calls
 * myOnclickListener. findRequiredView fails if submit_tv is missing from the layout. unbind is
 * empty because no view references are stored.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;

public class OrderSuccessActivity$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.activity.OrderSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_tv, "method 'myOnclickListener'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnclickListener(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
