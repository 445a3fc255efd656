/*
 * Wires PublishVideoActivity's five view fields to the views with matching ids and later clears
 * them. bind looks up each id in source as a required view, casts it to the field's declared type
 * and assigns it. unbind sets the same five fields back to null, so the activity no longer holds
 * those views.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

// Generated code from Butter Knife. Do not modify!
public class PublishVideoActivity$$ViewBinder<T extends com.dalsafen.tuoxiangl.ui.activity.topic.PublishVideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up before it is cast. The quoted text names the field in the error Butter
   * Knife raises when a required view is missing.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_edit, "field 'titleEdit'");
    target.titleEdit = finder.castView(view, R.id.title_edit, "field 'titleEdit'");
    view = finder.findRequiredView(source, R.id.agreement_ck, "field 'agreement_ck'");
    target.agreement_ck = finder.castView(view, R.id.agreement_ck, "field 'agreement_ck'");
    view = finder.findRequiredView(source, R.id.agreement_ck2, "field 'agreement_ck2'");
    target.agreement_ck2 = finder.castView(view, R.id.agreement_ck2, "field 'agreement_ck2'");
    view = finder.findRequiredView(source, R.id.top_jf_tv, "field 'top_jf_tv'");
    target.top_jf_tv = finder.castView(view, R.id.top_jf_tv, "field 'top_jf_tv'");
    view = finder.findRequiredView(source, R.id.top_jf_tv2, "field 'top_jf_tv2'");
    target.top_jf_tv2 = finder.castView(view, R.id.top_jf_tv2, "field 'top_jf_tv2'");
  }

  @Override public void unbind(T target) {
    target.titleEdit = null;
    target.agreement_ck = null;
    target.agreement_ck2 = null;
    target.top_jf_tv = null;
    target.top_jf_tv2 = null;
  }
}
