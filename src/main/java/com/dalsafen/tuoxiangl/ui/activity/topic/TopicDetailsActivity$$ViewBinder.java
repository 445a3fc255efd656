/*
 * Connects the view fields of a TopicDetailsActivity, or a subclass of it, to the views with
 * matching resource IDs, and later detaches them. bind looks up each ID through the supplied
 * ButterKnife finder, which decides what kind of object the source is. It casts each result to the
 * field's type and writes it straight into the target, so those fields must be visible from this
 * package. unbind clears the same fields afterwards.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

/**
 * Bounding T by TopicDetailsActivity lets one binder fill any subclass, because it only touches
 * fields reachable through that type and reads no other activity state.
 */
public class TopicDetailsActivity$$ViewBinder<T extends TopicDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines requires the view first; findRequiredView fails with a message built from
   * the quoted description if the ID is absent from source. castView then checks the view against
   * the field's type before it is assigned, and the local variable view is reused for every
   * lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run strictly in this order. For example, if the layout lacked like_img, the failure
    // would name 'likeImg', appbarlayout through followTv would already be set, and every later
    // field would stay unset. The description text therefore has to be renamed along with its
    // field.
    view = finder.findRequiredView(source, R.id.appbarlayout, "field 'appbarlayout'");
    target.appbarlayout = finder.castView(view, R.id.appbarlayout, "field 'appbarlayout'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.follow_tv, "field 'followTv'");
    target.followTv = finder.castView(view, R.id.follow_tv, "field 'followTv'");
    view = finder.findRequiredView(source, R.id.like_img, "field 'likeImg'");
    target.likeImg = finder.castView(view, R.id.like_img, "field 'likeImg'");
    view = finder.findRequiredView(source, R.id.like_num_tv, "field 'likeNumTv'");
    target.likeNumTv = finder.castView(view, R.id.like_num_tv, "field 'likeNumTv'");
    view = finder.findRequiredView(source, R.id.share_num_tv, "field 'share_num_tv'");
    target.share_num_tv = finder.castView(view, R.id.share_num_tv, "field 'share_num_tv'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.comment_edit, "field 'commentEdit'");
    target.commentEdit = finder.castView(view, R.id.comment_edit, "field 'commentEdit'");
    view = finder.findRequiredView(source, R.id.comment_publish_tv, "field 'commentPublishTv'");
    target.commentPublishTv = finder.castView(view, R.id.comment_publish_tv, "field 'commentPublishTv'");
    view = finder.findRequiredView(source, R.id.topic_title_tv, "field 'topicTitleTv'");
    target.topicTitleTv = finder.castView(view, R.id.topic_title_tv, "field 'topicTitleTv'");
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg'");
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    view = finder.findRequiredView(source, R.id.user_name_tv, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.user_name_tv, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.location_tv, "field 'locationTv'");
    target.locationTv = finder.castView(view, R.id.location_tv, "field 'locationTv'");
    view = finder.findRequiredView(source, R.id.topic_content_tv, "field 'topicContentTv'");
    target.topicContentTv = finder.castView(view, R.id.topic_content_tv, "field 'topicContentTv'");
    view = finder.findRequiredView(source, R.id.video_type_rel, "field 'videoTypeRel'");
    target.videoTypeRel = finder.castView(view, R.id.video_type_rel, "field 'videoTypeRel'");
    view = finder.findRequiredView(source, R.id.video_cover_img, "field 'videoCoverImg'");
    target.videoCoverImg = finder.castView(view, R.id.video_cover_img, "field 'videoCoverImg'");
    view = finder.findRequiredView(source, R.id.img_listview, "field 'imgListview'");
    target.imgListview = finder.castView(view, R.id.img_listview, "field 'imgListview'");
    view = finder.findRequiredView(source, R.id.btn_chat_emo, "field 'btn_chat_emo'");
    target.btn_chat_emo = finder.castView(view, R.id.btn_chat_emo, "field 'btn_chat_emo'");
    view = finder.findRequiredView(source, R.id.layout_emo, "field 'layout_emo'");
    target.layout_emo = finder.castView(view, R.id.layout_emo, "field 'layout_emo'");
    view = finder.findRequiredView(source, R.id.play_num_tv, "field 'play_num_tv'");
    target.play_num_tv = finder.castView(view, R.id.play_num_tv, "field 'play_num_tv'");
    view = finder.findRequiredView(source, R.id.pager_emo, "field 'pager_emo'");
    target.pager_emo = finder.castView(view, R.id.pager_emo, "field 'pager_emo'");
  }

  /**
   * Nulls all 21 fields that bind assigned, so the target keeps no references to the views after
   * unbinding. The views themselves are left untouched, and a later bind can fill the fields
   * again.
   */
  @Override public void unbind(T target) {
    target.appbarlayout = null;
    target.tabLayout = null;
    target.followTv = null;
    target.likeImg = null;
    target.likeNumTv = null;
    target.share_num_tv = null;
    target.viewPager = null;
    target.commentEdit = null;
    target.commentPublishTv = null;
    target.topicTitleTv = null;
    target.userHeaderImg = null;
    target.userNameTv = null;
    target.locationTv = null;
    target.topicContentTv = null;
    target.videoTypeRel = null;
    target.videoCoverImg = null;
    target.imgListview = null;
    target.btn_chat_emo = null;
    target.layout_emo = null;
    target.play_num_tv = null;
    target.pager_emo = null;
  }
}
