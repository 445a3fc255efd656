/*
 * Connects the publish screen's layout to its fields. bind looks up each view by resource id in
 * source, casts it to the field's declared type and stores it on target. unbind clears the same
 * seven fields, so bind must run again before they are read.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;

public class PublishTopicActivity$$ViewBinder<T extends PublishTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description in its message when the id is
    // absent from source, so every view listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content_edit, "field 'contentEdit'");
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

    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views after unbinding.
    target.contentEdit = null;
    target.titleEdit = null;
    target.agreement_ck = null;
    target.agreement_ck2 = null;
    target.top_jf_tv = null;
    target.top_jf_tv2 = null;
    target.gridView = null;
  }
}
