/*
 * Resolves the views a TopicVideoDetailsActivity uses and stores each on the target, then releases
 * them. bind goes through the ButterKnife finder in a fixed order: the player-related IDs first,
 * then the topic header, comment, emoji and suffixed counter views. Most views are cast to their
 * field's type, but two are stored as plain views. unbind nulls all 39 fields that bind sets, in
 * the same order, so a view added to one method must also be added to the other.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

/**
 * Bounded by TopicVideoDetailsActivity so that subclasses can reuse it; the binder only writes
 * fields and reads nothing back from the target.
 */
public class TopicVideoDetailsActivity$$ViewBinder<T extends TopicVideoDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A failed lookup or cast stops the method, leaving earlier fields set and later ones null. The
   * quoted description is what appears in that failure, which is why it repeats the field name
   * (mSeekBar) rather than the ID (seekbar).
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Because video_class_play_view is the first lookup, a layout without it fails bind before any
    // field is assigned.
    view = finder.findRequiredView(source, R.id.video_class_play_view, "field 'mPlayerView'");
    target.mPlayerView = finder.castView(view, R.id.video_class_play_view, "field 'mPlayerView'");
    view = finder.findRequiredView(source, R.id.start_play_rel, "field 'startPlayRel'");
    target.startPlayRel = finder.castView(view, R.id.start_play_rel, "field 'startPlayRel'");
    view = finder.findRequiredView(source, R.id.start_play_lin, "field 'startPlayLin'");
    target.startPlayLin = finder.castView(view, R.id.start_play_lin, "field 'startPlayLin'");
    view = finder.findRequiredView(source, R.id.start_play_img, "field 'startPlayImg'");
    target.startPlayImg = finder.castView(view, R.id.start_play_img, "field 'startPlayImg'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seekbar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'mPlayIcon'");
    target.mPlayIcon = finder.castView(view, R.id.play_btn, "field 'mPlayIcon'");
    view = finder.findRequiredView(source, R.id.full_img, "field 'fullIcon'");
    target.fullIcon = finder.castView(view, R.id.full_img, "field 'fullIcon'");
    view = finder.findRequiredView(source, R.id.progress_time, "field 'mTextProgress'");
    target.mTextProgress = finder.castView(view, R.id.progress_time, "field 'mTextProgress'");
    // mBottomView receives the found view with no castView, so its declared type must accept a
    // plain View; a narrower field type would need a cast here to compile.
    view = finder.findRequiredView(source, R.id.play_video_bottom, "field 'mBottomView'");
    target.mBottomView = view;
    view = finder.findRequiredView(source, R.id.loading_img, "field 'loadingImg'");
    target.loadingImg = finder.castView(view, R.id.loading_img, "field 'loadingImg'");
    view = finder.findRequiredView(source, R.id.rl_video, "field 'rl_video'");
    target.rl_video = finder.castView(view, R.id.rl_video, "field 'rl_video'");
    // play_num_tv, appbarlayout, tab_layout and several IDs after it are also looked up by the
    // TopicDetailsActivity binder, but each binder resolves them only against its own source.
    view = finder.findRequiredView(source, R.id.play_num_tv, "field 'play_num_tv'");
    target.play_num_tv = finder.castView(view, R.id.play_num_tv, "field 'play_num_tv'");
    view = finder.findRequiredView(source, R.id.appbarlayout, "field 'appbarlayout'");
    target.appbarlayout = finder.castView(view, R.id.appbarlayout, "field 'appbarlayout'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.follow_tv, "field 'followTv'");
    target.followTv = finder.castView(view, R.id.follow_tv, "field 'followTv'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    // includeComment is also stored uncast. The comment_edit and comment_publish_tv lookups that
    // follow search the whole source, not just inside this view.
    view = finder.findRequiredView(source, R.id.include_comment, "field 'includeComment'");
    target.includeComment = view;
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
    view = finder.findRequiredView(source, R.id.like_img, "field 'likeImg'");
    target.likeImg = finder.castView(view, R.id.like_img, "field 'likeImg'");
    view = finder.findRequiredView(source, R.id.like_num_tv, "field 'likeNumTv'");
    target.likeNumTv = finder.castView(view, R.id.like_num_tv, "field 'likeNumTv'");
    view = finder.findRequiredView(source, R.id.share_num_tv, "field 'share_num_tv'");
    target.share_num_tv = finder.castView(view, R.id.share_num_tv, "field 'share_num_tv'");
    view = finder.findRequiredView(source, R.id.btn_chat_emo, "field 'btn_chat_emo'");
    target.btn_chat_emo = finder.castView(view, R.id.btn_chat_emo, "field 'btn_chat_emo'");
    view = finder.findRequiredView(source, R.id.layout_emo, "field 'layout_emo'");
    target.layout_emo = finder.castView(view, R.id.layout_emo, "field 'layout_emo'");
    view = finder.findRequiredView(source, R.id.pager_emo, "field 'pager_emo'");
    target.pager_emo = finder.castView(view, R.id.pager_emo, "field 'pager_emo'");
    // The x-suffixed IDs from here on are separate views from like_img, share_num_tv and
    // user_header_img, so the layout must contain both sets or bind fails.
    view = finder.findRequiredView(source, R.id.attention_img, "field 'attentionImg'");
    target.attentionImg = finder.castView(view, R.id.attention_img, "field 'attentionImg'");
    view = finder.findRequiredView(source, R.id.share_imgx, "field 'share_imgx'");
    target.share_imgx = finder.castView(view, R.id.share_imgx, "field 'share_imgx'");
    view = finder.findRequiredView(source, R.id.like_imgx, "field 'like_imgx'");
    target.like_imgx = finder.castView(view, R.id.like_imgx, "field 'like_imgx'");
    view = finder.findRequiredView(source, R.id.user_header_imgx, "field 'user_header_imgx'");
    target.user_header_imgx = finder.castView(view, R.id.user_header_imgx, "field 'user_header_imgx'");
    view = finder.findRequiredView(source, R.id.share_num_tvx, "field 'shareNumTvx'");
    target.shareNumTvx = finder.castView(view, R.id.share_num_tvx, "field 'shareNumTvx'");
    view = finder.findRequiredView(source, R.id.comment_num_tvx, "field 'commentNumTvx'");
    target.commentNumTvx = finder.castView(view, R.id.comment_num_tvx, "field 'commentNumTvx'");
    view = finder.findRequiredView(source, R.id.like_num_tvx, "field 'likeNumTvx'");
    target.likeNumTvx = finder.castView(view, R.id.like_num_tvx, "field 'likeNumTvx'");
    // title_tv, tv_comment and nickname_text are the last three lookups, so a missing one of these
    // still leaves every earlier field assigned when bind fails.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tv_comment'");
    target.tv_comment = finder.castView(view, R.id.tv_comment, "field 'tv_comment'");
    view = finder.findRequiredView(source, R.id.nickname_text, "field 'nickname_text'");
    target.nickname_text = finder.castView(view, R.id.nickname_text, "field 'nickname_text'");
  }

  /**
   * Clears the same 39 fields that bind assigned, including the two stored without a cast. It only
   * drops the target's references; nothing here stops or releases the player view or any other
   * view.
   */
  @Override public void unbind(T target) {
    target.mPlayerView = null;
    target.startPlayRel = null;
    target.startPlayLin = null;
    target.startPlayImg = null;
    target.mSeekBar = null;
    target.mPlayIcon = null;
    target.fullIcon = null;
    target.mTextProgress = null;
    target.mBottomView = null;
    target.loadingImg = null;
    target.rl_video = null;
    target.play_num_tv = null;
    target.appbarlayout = null;
    target.tabLayout = null;
    target.followTv = null;
    target.viewPager = null;
    target.includeComment = null;
    target.commentEdit = null;
    target.commentPublishTv = null;
    target.topicTitleTv = null;
    target.userHeaderImg = null;
    target.userNameTv = null;
    target.locationTv = null;
    target.likeImg = null;
    target.likeNumTv = null;
    target.share_num_tv = null;
    target.btn_chat_emo = null;
    target.layout_emo = null;
    target.pager_emo = null;
    target.attentionImg = null;
    target.share_imgx = null;
    target.like_imgx = null;
    target.user_header_imgx = null;
    target.shareNumTvx = null;
    target.commentNumTvx = null;
    target.likeNumTvx = null;
    target.title_tv = null;
    target.tv_comment = null;
    target.nickname_text = null;
  }
}
