/*
 * Binds topicImg and deleteImg of a PublishTopicPicAdapter.ViewHolder to the topic_img and
 * delete_img views of a grid cell. findRequiredView fails when either view is missing. unbind sets
 * both fields back to null.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class PublishTopicPicAdapter$ViewHolder$$ViewBinder<T extends com.dalsafen.tuoxiangl.adapter.PublishTopicPicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_img, "field 'topicImg'");
    target.topicImg = finder.castView(view, R.id.topic_img, "field 'topicImg'");
    view = finder.findRequiredView(source, R.id.delete_img, "field 'deleteImg'");
    target.deleteImg = finder.castView(view, R.id.delete_img, "field 'deleteImg'");
  }

  @Override public void unbind(T target) {
    target.topicImg = null;
    target.deleteImg = null;
  }
}
