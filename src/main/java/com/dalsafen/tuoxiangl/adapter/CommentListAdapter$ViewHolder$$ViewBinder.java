/*
 * Binds the fourteen views of a comment row into a CommentListAdapter.ViewHolder and releases them
 * again. bind finds each view by id in the source and casts it to the declared field type. A view
 * of another class, such as a user_header_img that is not a RoundedImageView, therefore fails at
 * bind time with the quoted field name. unbind sets all fourteen fields back to null, so a holder
 * that outlives its row no longer keeps the views.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

public class CommentListAdapter$ViewHolder$$ViewBinder<T extends CommentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is independent, so the order of these pairs does not matter. vip_logo_img is
    // bound last here although the holder declares it second.
    view = finder.findRequiredView(source, R.id.user_header_img, "field 'userHeaderImg'");
    target.userHeaderImg = finder.castView(view, R.id.user_header_img, "field 'userHeaderImg'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.like_tv, "field 'likeTv'");
    target.likeTv = finder.castView(view, R.id.like_tv, "field 'likeTv'");
    view = finder.findRequiredView(source, R.id.more_img, "field 'moreImg'");
    target.moreImg = finder.castView(view, R.id.more_img, "field 'moreImg'");
    view = finder.findRequiredView(source, R.id.comment_content_tv, "field 'commentContentTv'");
    target.commentContentTv = finder.castView(view, R.id.comment_content_tv, "field 'commentContentTv'");
    view = finder.findRequiredView(source, R.id.other_comment_lin, "field 'otherCommentLin'");
    target.otherCommentLin = finder.castView(view, R.id.other_comment_lin, "field 'otherCommentLin'");
    view = finder.findRequiredView(source, R.id.other_1_tv, "field 'other1Tv'");
    target.other1Tv = finder.castView(view, R.id.other_1_tv, "field 'other1Tv'");
    view = finder.findRequiredView(source, R.id.other_2_tv, "field 'other2Tv'");
    target.other2Tv = finder.castView(view, R.id.other_2_tv, "field 'other2Tv'");
    view = finder.findRequiredView(source, R.id.see_more_comment_tv, "field 'seeMoreCommentTv'");
    target.seeMoreCommentTv = finder.castView(view, R.id.see_more_comment_tv, "field 'seeMoreCommentTv'");
    view = finder.findRequiredView(source, R.id.item_comment_lin, "field 'itemCommentLin'");
    target.itemCommentLin = finder.castView(view, R.id.item_comment_lin, "field 'itemCommentLin'");
    view = finder.findRequiredView(source, R.id.like_lin, "field 'likeLin'");
    target.likeLin = finder.castView(view, R.id.like_lin, "field 'likeLin'");
    view = finder.findRequiredView(source, R.id.like_img, "field 'likeImg'");
    target.likeImg = finder.castView(view, R.id.like_img, "field 'likeImg'");
    // vip_logo_img is required like the rest, so every item_comment layout must include the VIP
    // badge view even for users who never show it.
    view = finder.findRequiredView(source, R.id.vip_logo_img, "field 'vip_logo_img'");
    target.vip_logo_img = finder.castView(view, R.id.vip_logo_img, "field 'vip_logo_img'");
  }

  /**
   * After this runs, any use of the holder's fields would hit null, so it must come only after the
   * row is no longer shown.
   */
  @Override
  public void unbind(T target) {
    target.userHeaderImg = null;
    target.nameTv = null;
    target.timeTv = null;
    target.likeTv = null;
    target.moreImg = null;
    target.commentContentTv = null;
    target.otherCommentLin = null;
    target.other1Tv = null;
    target.other2Tv = null;
    target.seeMoreCommentTv = null;
    target.itemCommentLin = null;
    target.likeLin = null;
    target.likeImg = null;
    target.vip_logo_img = null;
  }
}
