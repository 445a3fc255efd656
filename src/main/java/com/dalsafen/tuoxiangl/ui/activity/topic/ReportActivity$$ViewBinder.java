/*
 * Wires ReportActivity's five view fields to the views with matching ids and later clears them.
 * bind looks up each id in source as a required view, casts it to the field's declared type
 * (TextView, ImageView, RadioGroup or EditText) and assigns it. unbind nulls the same five fields,
 * so the activity no longer holds those views.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

// Generated code from Butter Knife. Do not modify!
public class ReportActivity$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.activity.topic.ReportActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order. The quoted text names the field in the error Butter Knife raises
   * if that id is missing from the layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_floor_tv, "field 'title_floor_tv'");
    target.title_floor_tv = finder.castView(view, R.id.title_floor_tv, "field 'title_floor_tv'");
    view = finder.findRequiredView(source, R.id.more_img, "field 'more_img'");
    target.more_img = finder.castView(view, R.id.more_img, "field 'more_img'");
    view = finder.findRequiredView(source, R.id.pic_img, "field 'pic_img'");
    target.pic_img = finder.castView(view, R.id.pic_img, "field 'pic_img'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_group = finder.castView(view, R.id.radio_group, "field 'radio_group'");
    view = finder.findRequiredView(source, R.id.report_content_edit, "field 'report_content_edit'");
    target.report_content_edit = finder.castView(view, R.id.report_content_edit, "field 'report_content_edit'");
  }

  @Override public void unbind(T target) {
    target.title_floor_tv = null;
    target.more_img = null;
    target.pic_img = null;
    target.radio_group = null;
    target.report_content_edit = null;
  }
}
