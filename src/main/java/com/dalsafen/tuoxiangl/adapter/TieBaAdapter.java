/*
 * Renders topic posts in a RecyclerView using one row layout: author, counters, time, pin label,
 * VIP mark, delete icon, like state, and a media area chosen by the post type (video frame, one
 * image, or a two- or three-image strip). Taps on media or the row start activities directly,
 * either the video or text detail screen or the image viewer through goToShowImg. Like, avatar,
 * delete and the two pin buttons are forwarded by position to the OnClickItemListener set with
 * setOnClickItemListener, and do nothing when none is set. setIsMyPub decides whether unpinned
 * posts offer pin buttons, refreshData swaps the list, and all images load through showImg.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Coverimg;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.ui.activity.ShowImagesActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicDetailsActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicVideoDetailsActivity;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TieBaAdapter extends RecyclerView.Adapter {
    protected LayoutInflater mInflater;
    private OnClickItemListener onClickItemListener;

    /**
     * Read during binding, so a change shows only on rows bound afterwards; nothing is redrawn
     * here, so set it before the list is shown or follow it with refreshData.
     */
    public void setIsMyPub(boolean isMyPub) {
        this.isMyPub = isMyPub;
    }

    private boolean isMyPub = false;
    /**
     * Keeps the activity for starting screens and loading images, caches the list size, and
     * records the display width in pixels into width.
     */
    public TieBaAdapter(Activity context, List<TopicBeen> topicBeens) {
        this.activity = context;
        mInflater = LayoutInflater.from(context);
        this.topicBeens = topicBeens;
        size = topicBeens.size();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         width = wm.getDefaultDisplay().getWidth();

    }

    /**
     * Each method receives the adapter position captured when the row was bound; the listener
     * looks the post up in its own copy of the list.
     */
    public interface OnClickItemListener{
        public void isLike(int position);
        public void userHomePage(int position);
        public void delete(int position);
        public void setTop(int position);
        public void setTop5(int position);
    }

    private Activity activity;
    public void setOnClickItemListener(OnClickItemListener onClickItemListener){
        this.onClickItemListener = onClickItemListener;
    }
    private List<TopicBeen> topicBeens;
    private int size;


    /**
     * Swaps in a new list and redraws every row; getItemCount reads the list itself, so the new
     * size shows immediately.
     */
    public void refreshData(List<TopicBeen> topicBeens) {
        this.topicBeens = topicBeens;
        size = topicBeens.size();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return topicBeens.size();
    }

    /**
     * Ids are positions, so an item's id changes whenever items before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * View type codes; getItemViewType always returns TYPE_1, so only that branch of
     * onCreateViewHolder runs.
     */
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View myView = null;
        switch (viewType) {
            case TYPE_1:
                // Inflating against the parent without attaching gives the row the RecyclerView's
                // layout params while leaving it to the RecyclerView to add the view.
                myView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic, viewGroup, false);
                viewHolder = new Type1ViewHolder(myView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder.getItemViewType() == TYPE_1){
            // The listeners below capture position and topicBeen. They are set again on every bind,
            // so a recycled row acts on its current item.
            final TopicBeen topicBeen = topicBeens.get(position);
            ((Type1ViewHolder)viewHolder).titleTv.setText(topicBeen.getUserinfo().getNickname());
            ((Type1ViewHolder)viewHolder).shareTv.setText(topicBeen.getSharenum());
            ((Type1ViewHolder)viewHolder).commentTv.setText(topicBeen.getCommentnum());
            ((Type1ViewHolder)viewHolder).likeTv.setText(topicBeen.getGivegoodnum());
            ((Type1ViewHolder)viewHolder).contentTv.setText(topicBeen.getTitle());
            ((Type1ViewHolder)viewHolder).timeTv.setText(topicBeen.getAddtime());
            showImg(activity,topicBeen.getUserinfo().getAvatar(),((Type1ViewHolder)viewHolder).userHeaderImg,R.drawable.default_avatar);
            // settop "1" marks a pinned post: toptype "2" shows the five-minute label and any
            // other toptype the 24-hour label, and both pin buttons hide because the post is
            // already pinned.
            if (topicBeen.getSettop().equals("1")) {
                ((Type1ViewHolder)viewHolder).tv_zhiding.setVisibility(View.VISIBLE);
                if (topicBeen.getToptype().equals("2")) {
                    ((Type1ViewHolder)viewHolder).tv_zhiding.setText("【置顶5分钟】");
                } else {
                    ((Type1ViewHolder)viewHolder).tv_zhiding.setText("【置顶24小时】");
                }
                ((Type1ViewHolder)viewHolder).to_top_tv.setVisibility(View.GONE);
                ((Type1ViewHolder)viewHolder).to_top_tv_5.setVisibility(View.GONE);
            } else {
                ((Type1ViewHolder)viewHolder).tv_zhiding.setVisibility(View.GONE);
                // An unpinned post shows the two pin buttons only when the adapter lists the
                // user's own posts.
                if (isMyPub) {
                    ((Type1ViewHolder)viewHolder).to_top_tv.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).to_top_tv_5.setVisibility(View.VISIBLE);
                } else {
                    ((Type1ViewHolder)viewHolder).to_top_tv.setVisibility(View.GONE);
                    ((Type1ViewHolder)viewHolder).to_top_tv_5.setVisibility(View.GONE);
                }
            }

            // isvip "0" gives a black name with no badge; any other value, such as "1", gives a
            // red name and shows the VIP badge.
            if (topicBeen.getUserinfo().getIsvip().equals("0")) {
                ((Type1ViewHolder)viewHolder).vip_logo_img.setVisibility(View.GONE);
                ((Type1ViewHolder)viewHolder).titleTv.setTextColor(Color.BLACK);
            } else {
                ((Type1ViewHolder)viewHolder).vip_logo_img.setVisibility(View.VISIBLE);
                ((Type1ViewHolder)viewHolder).titleTv.setTextColor(Color.RED);
            }

            // The null check comes first so a missing candel hides the delete icon; only the exact
            // value "1" shows it.
            if (topicBeen.getCandel()!=null && topicBeen.getCandel().equals("1")){
                ((Type1ViewHolder)viewHolder).deleteImg.setVisibility(View.VISIBLE);
            }else {
                ((Type1ViewHolder)viewHolder).deleteImg.setVisibility(View.GONE);
            }

            // The count badge appears only above three images because the strip holds three; for
            // example 5 covers show "5" on the badge while the strip shows the first three.
            if (topicBeen.getCoverimg()!=null && topicBeen.getCoverimg().size()>3){
                ((Type1ViewHolder)viewHolder).pic_num_tv.setVisibility(View.VISIBLE);
                ((Type1ViewHolder)viewHolder).pic_num_tv.setText(""+topicBeen.getCoverimg().size());
            }else {
                ((Type1ViewHolder)viewHolder).pic_num_tv.setVisibility(View.GONE);
            }
            if (topicBeen.getIslikes().equals("1")){
                ((Type1ViewHolder)viewHolder).likeImg.setImageResource(R.drawable.likeed_icon);
            }else {
                ((Type1ViewHolder)viewHolder).likeImg.setImageResource(R.drawable.like_icon);
            }
            // bbstype "2" is a video post: the single-image area shows the first frame with a play
            // icon over it, and the image strip is hidden.
            if (topicBeen.getBbstype().equals("2")){
                ((Type1ViewHolder)viewHolder).oneImgTypeRel.setVisibility(View.VISIBLE);
                ((Type1ViewHolder)viewHolder).videoStartImg.setVisibility(View.VISIBLE);
                ((Type1ViewHolder)viewHolder).moreImgLin.setVisibility(View.GONE);
                showImg(activity, topicBeen.getFirstframe(),((Type1ViewHolder)viewHolder).oneImg,R.drawable.img_loading_bg);
            }else if (topicBeen.getBbstype().equals("1")){
                // For an image post the number of covers picks the layout: 1 uses the single-image
                // area, 2 uses the strip with the third cell hidden, 3 or more fills all three
                // cells, and none or null hides both areas.
                if (topicBeen.getCoverimg()!=null && topicBeen.getCoverimg().size()==1){
                    ((Type1ViewHolder)viewHolder).oneImgTypeRel.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).moreImgLin.setVisibility(View.GONE);
                    showImg(activity,topicBeen.getCoverimg().get(0).getZiyuanurl(),((Type1ViewHolder)viewHolder).oneImg,R.drawable.img_loading_bg);
                    ((Type1ViewHolder)viewHolder).videoStartImg.setVisibility(View.GONE);
                }else if (topicBeen.getCoverimg()!=null && topicBeen.getCoverimg().size()==2){
                    //show 2 img
                    ((Type1ViewHolder)viewHolder).oneImgTypeRel.setVisibility(View.GONE);
                    ((Type1ViewHolder)viewHolder).moreImgLin.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).img1.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).img2.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).img3.setVisibility(View.INVISIBLE);
                    showImg(activity,topicBeen.getCoverimg().get(0).getZiyuanurl(),((Type1ViewHolder)viewHolder).img1,R.drawable.img_loading_bg);
                    showImg(activity,topicBeen.getCoverimg().get(1).getZiyuanurl(),((Type1ViewHolder)viewHolder).img2,R.drawable.img_loading_bg);
                }else if (topicBeen.getCoverimg()!=null && topicBeen.getCoverimg().size()>2){
                    //show more img
                    ((Type1ViewHolder)viewHolder).oneImgTypeRel.setVisibility(View.GONE);
                    ((Type1ViewHolder)viewHolder).moreImgLin.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).img1.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).img2.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder)viewHolder).img3.setVisibility(View.VISIBLE);
                    showImg(activity,topicBeen.getCoverimg().get(0).getZiyuanurl(),((Type1ViewHolder)viewHolder).img1,R.drawable.img_loading_bg);
                    showImg(activity,topicBeen.getCoverimg().get(1).getZiyuanurl(),((Type1ViewHolder)viewHolder).img2,R.drawable.img_loading_bg);
                    showImg(activity,topicBeen.getCoverimg().get(2).getZiyuanurl(),((Type1ViewHolder)viewHolder).img3,R.drawable.img_loading_bg);
                }else {
                    ((Type1ViewHolder)viewHolder).oneImgTypeRel.setVisibility(View.GONE);
                    ((Type1ViewHolder)viewHolder).moreImgLin.setVisibility(View.GONE);
                }
            } else if (topicBeen.getBbstype().equals("0")){
                ((Type1ViewHolder)viewHolder).oneImgTypeRel.setVisibility(View.GONE);
                ((Type1ViewHolder)viewHolder).moreImgLin.setVisibility(View.GONE);
            }

            ((Type1ViewHolder)viewHolder).oneImgTypeRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the single media area opens the video detail screen with topic id,
                    // author id and video url for video posts; for other posts it opens the image
                    // viewer at the first cover when there is at least one.
                    if (topicBeen.getBbstype().equals("2")){
                        Intent intent = new Intent(activity, TopicVideoDetailsActivity.class);
                        intent.putExtra("topic_id",topicBeen.getId());
                        intent.putExtra("user_id",topicBeen.getUserid());
                        intent.putExtra("video_url",topicBeen.getVideo());
                        activity.startActivity(intent);
                    }else {
                        if (topicBeen.getCoverimg().size()>0){
                            goToShowImg(0,topicBeen.getCoverimg());
                        }
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each strip cell opens the image viewer at its own index (0, 1 or 2) over the
                    // full cover list.
                    if (topicBeen.getCoverimg().size()>0){
                        goToShowImg(0,topicBeen.getCoverimg());
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (topicBeen.getCoverimg().size()>1){
                        goToShowImg(1,topicBeen.getCoverimg());
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (topicBeen.getCoverimg().size()>1){
                        goToShowImg(2,topicBeen.getCoverimg());
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere else on the row opens the video detail screen for video posts
                    // and the topic detail screen for every other type, both keyed by topic id and
                    // author id.
                    if (topicBeen.getBbstype().equals("2")){
                        Intent intent = new Intent(activity, TopicVideoDetailsActivity.class);
                        intent.putExtra("topic_id",topicBeen.getId());
                        intent.putExtra("user_id",topicBeen.getUserid());
                        intent.putExtra("video_url",topicBeen.getVideo());
                        TieBaAdapter.this.activity.startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, TopicDetailsActivity.class);
                        intent.putExtra("topic_id",topicBeen.getId());
                        intent.putExtra("user_id",topicBeen.getUserid());
                        TieBaAdapter.this.activity.startActivity(intent);
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).likeLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like, avatar, delete and pin taps are ignored until setOnClickItemListener
                    // has been called with a listener.
                    if (onClickItemListener != null) {
                        onClickItemListener.isLike(position);
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        onClickItemListener.userHomePage(position);
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        onClickItemListener.delete(position);
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).to_top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop(position);
                    }
                }
            });
            ((Type1ViewHolder)viewHolder).to_top_tv_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop5(position);
                    }
                }
            });
        }
    }
    int height;
    /**
     * Display width in pixels, read once in the constructor.
     */
    int width;
    @Override
    public int getItemViewType(int position) {
        return TYPE_1;
    }

    /**
     * 动态的ViewHolder
     */
    class Type1ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView userHeaderImg; //用户头像
        TextView titleTv ; //标题
        TextView tv_zhiding; //置顶
        TextView to_top_tv; //置顶
        TextView to_top_tv_5; //置顶5分钟
        TextView shareTv; //分享次数
        TextView commentTv; //评论次数
        TextView likeTv;
        TextView contentTv;
        LinearLayout itemRootView;
        RelativeLayout oneImgTypeRel;
        ImageView oneImg;
        ImageView videoStartImg;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        LinearLayout moreImgLin;
        LinearLayout likeLin;
        ImageView likeImg;
        TextView timeTv;
        TextView pic_num_tv;
        ImageView deleteImg;
        ImageView vip_logo_img;

        public Type1ViewHolder(View itemView) {
            super(itemView);
            userHeaderImg = (RoundedImageView) itemView.findViewById(R.id.user_header_img);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            tv_zhiding = (TextView) itemView.findViewById(R.id.tv_zhiding);
            to_top_tv = (TextView) itemView.findViewById(R.id.to_top_tv);
            to_top_tv_5 = (TextView) itemView.findViewById(R.id.to_top_tv_5);
            shareTv = (TextView) itemView.findViewById(R.id.share_tv);
            commentTv = (TextView) itemView.findViewById(R.id.comment_tv);
            likeTv = (TextView) itemView.findViewById(R.id.like_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            itemRootView = (LinearLayout) itemView.findViewById(R.id.item_root_topic_lin);
            oneImgTypeRel = (RelativeLayout) itemView.findViewById(R.id.one_img_type_rel);
            oneImg = (ImageView) itemView.findViewById(R.id.one_img);
            videoStartImg = (ImageView) itemView.findViewById(R.id.video_start_img);
            img1 = (ImageView)itemView.findViewById(R.id.img1);
            img2 = (ImageView)itemView.findViewById(R.id.img2);
            img3 = (ImageView)itemView.findViewById(R.id.img3);
            moreImgLin = (LinearLayout) itemView.findViewById(R.id.more_img_lin);
            likeLin = (LinearLayout) itemView.findViewById(R.id.like_lin);
            likeImg = (ImageView) itemView.findViewById(R.id.like_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            pic_num_tv = (TextView) itemView.findViewById(R.id.pic_num_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            vip_logo_img = (ImageView) itemView.findViewById(R.id.vip_logo_img);
        }
    }

    /**
     * 不动态的ViewHolder
     */
    class Type2ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView imageView1;
        ImageView imageView2;
        TextView fromTv;
        LinearLayout item_new_lin;

        public Type2ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 不动态的ViewHolder
     */
    class Type3ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView fromTv;
        LinearLayout item_new_lin;

        public Type3ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Loads an image with Glide only when an activity is given and the call is on the main thread;
     * otherwise the view keeps whatever it showed before. The placeholder shows while loading, and
     * dontAnimate turns off the fade-in. path is taken as Object so any model Glide accepts, such
     * as a url string, can be passed.
     */
    protected void showImg(Activity activity,Object path, ImageView imageView, int defaultID) {
        if (activity!=null){
            if (Util.isOnMainThread()){
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(defaultID)
                        .dontAnimate();
                Glide.with(activity)
                        .load(path)
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }

    /**
     * Collects every cover url in order and starts the image viewer with the start index under
     * "bundle_pagerno" and the url list under "bundle_imageNames". For example, tapping img2 on a
     * post with three covers passes index 1 and all three urls. The cast to Serializable works
     * because the list is an ArrayList.
     */
    private void goToShowImg(int position, List<Coverimg> listCover){
        List<String> list = new ArrayList<>();
        for (Coverimg coverimg : listCover){
            list.add(coverimg.getZiyuanurl());
        }
        Intent intent = new Intent(activity, ShowImagesActivity.class);
        Bundle bundleImg = new Bundle();
        bundleImg.putInt("bundle_pagerno", position);
        bundleImg.putSerializable("bundle_imageNames", (Serializable) list);
        intent.putExtras(bundleImg);
        activity.startActivity(intent);
    }
}
