/*
 * Gives the call row and the contact row of a ComplaintActivity debounced click listeners. Both
 * route to myOnClickListener, which tells them apart by view id. No views are stored in fields, so
 * unbind clears nothing.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalsafen.tuoxiangl.R;

public class ComplaintActivity$$ViewBinder<T extends ComplaintActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.call_rel, "method 'myOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myOnClickListener(p0);
      }
    });
    // Both rows share one handler; the view passed in lets it switch on the id.
    view = finder.findRequiredView(source, R.id.add_qq_rel, "method 'myOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myOnClickListener(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
