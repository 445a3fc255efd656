/*
 * Feeds a RecyclerView with topic posts and picks one of two row layouts per item from its bbstype
 * field: "2" gets the video row (Type2ViewHolder) and every other value gets the text and image
 * row (Type1ViewHolder). Both holders read their item from the shared topicBeens list by position.
 * They fill in text and visibility, load pictures through showImg or Glide, and send taps either
 * to detail and image-viewer activities or, with the row position, to the OnClickItemListener
 * callbacks. The adapter also acts as an ItemsProvider, so a visibility calculator can ask for the
 * live holder at a position and activate or deactivate it. On video rows the file is downloaded
 * through Glide, and playback starts once the file is local and the row is active, in whichever
 * order those two events happen.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Coverimg;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.ui.activity.ShowImagesActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicDetailsActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicVideoDetailsActivity;
import com.dalsafen.tuoxiangl.utils.SystemUtils;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.BaseViewHolder;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.TextureVideoView;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.VideoLoadMvpView;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.VideoLoadTarget;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.VideoProgressTarget;
import com.dalsafen.tuoxiangl.widget.visibility.items.ListItem;
import com.dalsafen.tuoxiangl.widget.visibility.scroll.ItemsProvider;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TieBaAdapter3 extends RecyclerView.Adapter<BaseViewHolder<? extends TopicBeen>> implements ItemsProvider {
    /**
     * Used to start the detail and viewer activities, to load images with Glide, and to read the
     * screen size in the constructor.
     */
    private Activity activity;

    protected LayoutInflater mInflater;

    /**
     * Backing list for the adapter; both holders index into it with their bind position rather
     * than using the item argument.
     */
    private List<TopicBeen> topicBeens;
    /**
     * Used only by getListItem to find the holder currently laid out at a position.
     */
    HeaderAndFooterRecyclerView recyclerView;
    /**
     * When true, posts that are not pinned show both pin buttons; the change takes effect on the
     * next bind because the setter does not notify.
     */
    private boolean isMyPub = false;
    private int size;

    /**
     * May stay null; every click handler checks it before calling, so taps on like, avatar,
     * delete, pin and hufen do nothing without a listener.
     */
    private OnClickItemListener onClickItemListener;

    int width;
    int height;

    /**
     * The list must be non-null because its size is read at once; the adapter keeps the caller's
     * list object itself, so later changes to it show after a notify call.
     */
    public TieBaAdapter3(Activity activity, List<TopicBeen> topicBeens, HeaderAndFooterRecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.mInflater = LayoutInflater.from(activity);
        this.topicBeens = topicBeens;
        size = topicBeens.size();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    public void setIsMyPub(boolean isMyPub) {
        this.isMyPub = isMyPub;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Swaps in a new list and rebinds every visible row through notifyDataSetChanged; the list
     * must be non-null.
     */
    public void refreshData(List<TopicBeen> topicBeens) {
        this.topicBeens = topicBeens;
        size = topicBeens.size();
        notifyDataSetChanged();
    }

    /**
     * Reads the list's current size on each call, so it always matches the list that
     * onBindViewHolder indexes.
     */
    @Override
    public int getItemCount() {
        return topicBeens.size();
    }

    /**
     * Ids are the positions themselves, so an item's id changes whenever rows are inserted or
     * removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_1 = 1;

    private static final int TYPE_2 = 2;

    /**
     * Leaves the holder null for any type other than 1 or 2; getItemViewType returns only those
     * two, so both real cases produce a holder.
     */
    @Override
    public BaseViewHolder<? extends TopicBeen> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_1:
                View myView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_topic, parent, false);
                holder = new Type1ViewHolder(myView);
                break;
            case TYPE_2:
                View myView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_topic_video3, parent, false);
                holder = new Type2ViewHolder(myView2);

                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Passes the position and item to the holder; each holder then fetches the item again from
     * topicBeens by that position.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final TopicBeen topicBeen = topicBeens.get(position);
        holder.onBind(position, topicBeen);

    }


    /**
     * Compares with "2" only, so "0", "1" and any other value all use the text and image layout;
     * bbstype must be non-null.
     */
    @Override
    public int getItemViewType(int position) {
        return topicBeens.get(position).getBbstype().equals("2") ? TYPE_2 : TYPE_1;
    }

    /**
     * Returns null when no holder is laid out at that position (for example, scrolled off screen)
     * or when the holder is not a ListItem; Type2ViewHolder implements ListItem directly.
     */
    @Override
    public ListItem getListItem(int position) {

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof ListItem) {
            return (ListItem) viewHolder;
        } else {
            return null;
        }
    }

    /**
     * Same count as getItemCount, so the visibility calculator scans every post.
     */
    @Override
    public int listItemSize() {
        return getItemCount();
    }

    /**
     * Row for text and picture posts; depending on bbstype and the cover image count, it shows
     * either one large image, a row of up to three thumbnails, or neither.
     */
    class Type1ViewHolder extends BaseViewHolder<TopicBeen> {
        /**
         * 头像
         */
        RoundedImageView userHeaderImg;
        /**
         * 名称·
         */
        TextView titleTv;
        /**
         * 置顶
         */
        TextView tv_zhiding;

        /**
         * Pin buttons, one per pin callback (setTop and setTop5); onBind shows them only for posts
         * that are not pinned while isMyPub is set.
         */
        TextView to_top_tv;
        TextView to_top_tv_5;
        /**
         * 分享
         */
        TextView shareTv;
        /**
         * 评论
         */
        TextView commentTv;
        /**
         * 点赞
         */
        TextView likeTv;
        /**
         * 文字描述
         */
        TextView contentTv;

        /**
         * Container for the single large picture, with an optional play overlay; tapping it opens
         * the video detail or the image viewer.
         */
        RelativeLayout oneImgTypeRel;
        ImageView oneImg;
        ImageView videoStartImg;

        /**
         * Thumbnail slots used when there are two or more cover images; the first three images
         * fill them in order.
         */
        ImageView img1;
        ImageView img2;
        ImageView img3;

        LinearLayout moreImgLin;
        LinearLayout itemRootView;
        /**
         * 点赞布局
         */
        LinearLayout likeLin;
        /**
         * 点赞图标
         */
        ImageView likeImg;
        /**
         * 时间
         */
        TextView timeTv;
        /**
         * 图片数量
         */
        TextView pic_num_tv;
        /**
         * deleteImg and tv_hufen are shown in turn, never together, depending on the candel field.
         */
        ImageView deleteImg;
        ImageView vip_logo_img;
        TextView tv_hufen;
        TextView play_num_tv;


        /**
         * Looks up each child view once per holder; the item_topic layout must contain every id
         * used here, or later calls on the missing view fail.
         */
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

            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);

            moreImgLin = (LinearLayout) itemView.findViewById(R.id.more_img_lin);

            likeLin = (LinearLayout) itemView.findViewById(R.id.like_lin);
            likeImg = (ImageView) itemView.findViewById(R.id.like_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            pic_num_tv = (TextView) itemView.findViewById(R.id.pic_num_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            vip_logo_img = (ImageView) itemView.findViewById(R.id.vip_logo_img);
            tv_hufen = (TextView) itemView.findViewById(R.id.tv_hufen);
            play_num_tv = (TextView) itemView.findViewById(R.id.play_num_tv);
        }

        /**
         * Every visibility, colour and icon is set on both sides of each branch because holders
         * are reused, and a recycled row would otherwise keep the previous post's state; the click
         * listeners capture the position from this bind.
         */
        @Override
        public void onBind(final int position, TopicBeen item) {

            final TopicBeen topicBeen = topicBeens.get(position);

            titleTv.setText(topicBeen.getUserinfo().getNickname());
            shareTv.setText(topicBeen.getSharenum());
            commentTv.setText(topicBeen.getCommentnum());
            likeTv.setText(topicBeen.getGivegoodnum());
            contentTv.setText(topicBeen.getTitle());
            timeTv.setText(topicBeen.getAddtime());
            play_num_tv.setText(topicBeen.getView_count());
            showImg(activity, topicBeen.getUserinfo().getAvatar(), userHeaderImg, R.drawable.default_avatar);
            // A pinned post ("1") shows its banner and hides both pin buttons; an unpinned post
            // shows the pin buttons only on the user's own list (isMyPub).
            if (topicBeen.getSettop().equals("1")) {
                tv_zhiding.setVisibility(View.VISIBLE);
                if (topicBeen.getToptype().equals("2")) {
                    tv_zhiding.setText("【互动头条】");
                } else {
                    tv_zhiding.setText("【互动头条】");
                }
                to_top_tv.setVisibility(View.GONE);
                to_top_tv_5.setVisibility(View.GONE);
            } else {
                tv_zhiding.setVisibility(View.GONE);
                if (isMyPub) {
                    to_top_tv.setVisibility(View.VISIBLE);
                    to_top_tv_5.setVisibility(View.VISIBLE);
                } else {
                    to_top_tv.setVisibility(View.GONE);
                    to_top_tv_5.setVisibility(View.GONE);
                }
            }
            // Only "0" counts as non-VIP, giving a black name and no badge; any other value gives
            // a red name and the VIP badge.
            if (topicBeen.getUserinfo().getIsvip().equals("0")) {
                vip_logo_img.setVisibility(View.GONE);
                titleTv.setTextColor(Color.BLACK);
            } else {
                vip_logo_img.setVisibility(View.VISIBLE);
                titleTv.setTextColor(Color.RED);
            }
            // The null check runs first, so a missing candel value is treated like "not deletable"
            // and shows tv_hufen.
            if (topicBeen.getCandel() != null && topicBeen.getCandel().equals("1")) {
                deleteImg.setVisibility(View.VISIBLE);
                tv_hufen.setVisibility(View.GONE);
            } else {
                deleteImg.setVisibility(View.GONE);
                tv_hufen.setVisibility(View.VISIBLE);
            }
            // The count appears only above three images, since the thumbnail row shows three; for
            // example, five images show "5" over the row.
            if (topicBeen.getCoverimg() != null && topicBeen.getCoverimg().size() > 3) {
                pic_num_tv.setVisibility(View.VISIBLE);
                pic_num_tv.setText("" + topicBeen.getCoverimg().size());
            } else {
                pic_num_tv.setVisibility(View.GONE);
            }
            if (topicBeen.getIslikes().equals("1")) {
                likeImg.setImageResource(R.drawable.likeed_icon);
            } else {
                likeImg.setImageResource(R.drawable.like_icon);
            }

            // bbstype "2" uses the large slot as a poster from the first video frame with the play
            // icon; "1" chooses the layout by image count; "0" hides both image containers.
            if (topicBeen.getBbstype().equals("2")) {
                oneImgTypeRel.setVisibility(View.VISIBLE);
                videoStartImg.setVisibility(View.VISIBLE);
                moreImgLin.setVisibility(View.GONE);
                showImg(activity, topicBeen.getFirstframe(), oneImg, R.drawable.img_loading_bg);
            } else if (topicBeen.getBbstype().equals("1")) {
                // Exactly one image goes to the large slot with no play icon.
                if (topicBeen.getCoverimg() != null && topicBeen.getCoverimg().size() == 1) {
                    oneImgTypeRel.setVisibility(View.VISIBLE);
                    moreImgLin.setVisibility(View.GONE);
                    showImg(activity, topicBeen.getCoverimg().get(0).getZiyuanurl(), oneImg, R.drawable.img_loading_bg);
                    videoStartImg.setVisibility(View.GONE);
                } else if (topicBeen.getCoverimg() != null && topicBeen.getCoverimg().size() == 2) {
                    oneImgTypeRel.setVisibility(View.GONE);
                    moreImgLin.setVisibility(View.VISIBLE);
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    showImg(activity, topicBeen.getCoverimg().get(0).getZiyuanurl(), img1, R.drawable.img_loading_bg);
                    showImg(activity, topicBeen.getCoverimg().get(1).getZiyuanurl(), img2, R.drawable.img_loading_bg);
                } else if (topicBeen.getCoverimg() != null && topicBeen.getCoverimg().size() > 2) {
                    oneImgTypeRel.setVisibility(View.GONE);
                    moreImgLin.setVisibility(View.VISIBLE);
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    showImg(activity, topicBeen.getCoverimg().get(0).getZiyuanurl(), img1, R.drawable.img_loading_bg);
                    showImg(activity, topicBeen.getCoverimg().get(1).getZiyuanurl(), img2, R.drawable.img_loading_bg);
                    showImg(activity, topicBeen.getCoverimg().get(2).getZiyuanurl(), img3, R.drawable.img_loading_bg);
                } else {
                    oneImgTypeRel.setVisibility(View.GONE);
                    moreImgLin.setVisibility(View.GONE);
                }
            } else if (topicBeen.getBbstype().equals("0")) {
                oneImgTypeRel.setVisibility(View.GONE);
                moreImgLin.setVisibility(View.GONE);
            }

            // For video posts, opens the video detail with its id, user id, URL and first-frame
            // size; firstheight and firstwidth must be integer strings for parseInt. Other posts
            // open the image viewer at the first image when the cover list is not empty.
            oneImgTypeRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getBbstype().equals("2")) {
                        Intent intent = new Intent(activity,
                                TopicVideoDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        intent.putExtra("video_url", topicBeen.getVideo());
                        intent.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        intent.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(intent);
                    } else {
                        if (topicBeen.getCoverimg().size() > 0) {
                            goToShowImg(0, topicBeen.getCoverimg());
                        }
                    }
                }
            });
            // Opens the viewer at the first image when the list has at least one entry.
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getCoverimg().size() > 0) {
                        goToShowImg(0, topicBeen.getCoverimg());
                    }
                }
            });
            // Opens the viewer at the second image, guarded by a size above one.
            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getCoverimg().size() > 1) {
                        goToShowImg(1, topicBeen.getCoverimg());
                    }
                }
            });
            // Opens the viewer at index 2 of the cover list.
            img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getCoverimg().size() > 1) {
                        goToShowImg(2, topicBeen.getCoverimg());
                    }
                }
            });

            // Tapping anywhere else on the row opens the video detail for bbstype "2" and the
            // plain topic detail for all other types, passing the topic id and user id either way.
            itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getBbstype().equals("2")) {
                        Intent intent = new Intent(activity,
                                TopicVideoDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        intent.putExtra("video_url", topicBeen.getVideo());
                        intent.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        intent.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, TopicDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        activity.startActivity(intent);
                    }
                }
            });
            // The adapter does not change the like state itself; it only reports the bound
            // position, and the listener must update the data and refresh.
            likeLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.isLike(position);
                    }
                }
            });
            userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.userHomePage(position);
                    }
                }
            });
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.delete(position);
                    }
                }
            });
            to_top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop(position);
                    }
                }
            });
            to_top_tv_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop5(position);
                    }
                }
            });
            tv_hufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.hufen(position);
                    }
                }
            });


        }

    }


    /**
     * Loads any Glide model (such as a URL string) into the view, showing defaultId while loading;
     * dontAnimate swaps images instantly in recycled rows. Calls are skipped with no activity or
     * off the main thread, and any exception is caught and ignored, so the view keeps whatever it
     * showed before.
     */
    private void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {
        try {
            if (activity == null || !Util.isOnMainThread()) {
                return;
            }

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(defaultId)
                    .dontAnimate();
            Glide.with(activity).load(path)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Video row that autoplays. The visibility calculator calls setActive and deactivate, the
     * download reports back through videoResourceReady, and videoBeginning and videoStopped swap
     * between the cover image and the texture view.
     */
    class Type2ViewHolder extends BaseViewHolder<TopicBeen> implements
            VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem {
        /**
         * 头像
         */
        RoundedImageView userHeaderImg;
        /**
         * 名称·
         */
        TextView titleTv;
        /**
         * 置顶
         */
        TextView tv_zhiding;

        TextView to_top_tv;
        TextView to_top_tv_5;

        /**
         * 分享
         */
        TextView shareTv;
        /**
         * 评论
         */
        TextView commentTv;
        /**
         * 点赞
         */
        TextView likeTv;
        /**
         * 文字描述
         */
        TextView contentTv;
        /**
         * 返回整个详情
         */
        LinearLayout itemRootView;
        /**
         * 点赞布局
         */
        LinearLayout likeLin;


        /**
         * Starts fully transparent so the cover image shows; videoBeginning raises it to alpha 1
         * once playback begins.
         */
        TextureVideoView videoView;

        /**
         * First-frame image shown while nothing plays; faded to transparent and then set to GONE
         * when playback begins, and restored by videoStopped.
         */
        ImageView videoCover;


        CircularProgressBar progressBar;

        /**
         * 点赞图标
         */
        ImageView likeImg;
        /**
         * 时间
         */
        TextView timeTv;

        ImageView deleteImg;
        ImageView vip_logo_img;
        TextView tv_hufen;
        TextView play_num_tv;
        /**
         * IDLE after each bind, ACTIVED after setActive and DEACTIVED after deactivate; only
         * ACTIVED lets a newly downloaded file start playing in videoResourceReady.
         */
        private static final int STATE_IDLE = 0;
        private static final int STATE_ACTIVED = 1;
        private static final int STATE_DEACTIVED = 2;
        private int videoState = STATE_IDLE;
        private final boolean SHOW_LOGS = false;
        private static final String TAG = "ListItem";

        /**
         * videoTarget receives this holder as its VideoLoadMvpView; progressTarget wraps it
         * together with the progress bar and is the target given to the Glide download.
         */
        private VideoLoadTarget videoTarget;
        private VideoProgressTarget progressTarget;
        /**
         * Local file for the currently bound video; stays null until the download reports back,
         * and reset clears it so a recycled holder never plays the previous item's file.
         */
        private String videoLocalPath;

        /**
         * The video surface starts at alpha 0 so only the cover is visible until the first
         * videoBeginning.
         */
        public Type2ViewHolder(View itemView) {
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
            likeLin = (LinearLayout) itemView.findViewById(R.id.like_lin);
            videoView = (TextureVideoView) itemView.findViewById(R.id.video_view);
            videoCover = (ImageView) itemView.findViewById(R.id.video_cover);
            progressBar = (CircularProgressBar) itemView.findViewById(R.id.video_progress);
            likeImg = (ImageView) itemView.findViewById(R.id.like_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            vip_logo_img = (ImageView) itemView.findViewById(R.id.vip_logo_img);
            tv_hufen = (TextView) itemView.findViewById(R.id.tv_hufen);
            play_num_tv = (TextView) itemView.findViewById(R.id.play_num_tv);
            videoView.setAlpha(0);
            videoTarget = new VideoLoadTarget(this);
            progressTarget = new VideoProgressTarget(videoTarget, progressBar);
        }

        /**
         * Silences and stops any playback left from the previous item, returns to IDLE, forgets
         * the old file and puts the cover back; onBind calls it before issuing the new loads.
         */
        private void reset() {
            videoView.mute();
            videoState = STATE_IDLE;
            videoView.stop();
            videoLocalPath = null;
            videoStopped();


        }

        /**
         * Sizes the cover, resets playback, then starts two Glide loads (the poster image and the
         * video file) before filling the shared text fields and click handlers.
         */
        @Override
        public void onBind(int position, TopicBeen item) {
            final TopicBeen topicBeen = topicBeens.get(position);


            // Height is a fixed 250dp converted to pixels, and the width keeps the first frame's
            // aspect ratio. For example, if the height comes out at 500px and the frame is
            // 720x1280, the width is 500*720/1280 = 281 after integer truncation. firstheight must
            // parse to a non-zero integer.
            FrameLayout.LayoutParams video_coverParams = (FrameLayout.LayoutParams) videoCover.getLayoutParams();
            video_coverParams.height = SystemUtils.dip2px(activity, 250);
            video_coverParams.width = video_coverParams.height * Integer.parseInt(topicBeen.getFirstwidth()) / Integer.parseInt(topicBeen.getFirstheight());
            videoCover.setLayoutParams(video_coverParams);
            // Resetting before the new loads stops the old video and clears its path, so a late
            // result for this row applies only to the new item.
            reset();

            // The progress target is given this item's video URL before the download request is
            // issued into it.
            progressTarget.setModel(topicBeen.getVideo(), activity);
            // Poster request: a light grey placeholder shows until the first frame arrives, and
            // RESOURCE caching keeps the decoded image on disk.
            RequestOptions options2 = new RequestOptions()
                    .placeholder(new ColorDrawable(0xffdcdcdc))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(itemView.getContext()).load(topicBeen.getFirstframe()).apply(options2).into(videoCover);
            // Loads the video as a File with DATA caching, so the original bytes are kept on disk
            // and the target receives a local file instead of a decoded resource.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(itemView.getContext())
                    .as(File.class)
                    .load(new GlideUrl(topicBeen.getVideo()))
                    .apply(options)
                    .into(progressTarget);

            // Same text, pin, VIP, delete and like handling as the picture row, under the same
            // rules.
            titleTv.setText(topicBeen.getUserinfo().getNickname());
            shareTv.setText(topicBeen.getSharenum());
            commentTv.setText(topicBeen.getCommentnum());
            likeTv.setText(topicBeen.getGivegoodnum());
            contentTv.setText(topicBeen.getTitle());
            timeTv.setText(topicBeen.getAddtime());
            play_num_tv.setText(topicBeen.getView_count());
            showImg(activity, topicBeen.getUserinfo().getAvatar(), userHeaderImg, R.drawable.default_avatar);
            if (topicBeen.getSettop().equals("1")) {
                tv_zhiding.setVisibility(View.VISIBLE);
                if (topicBeen.getToptype().equals("2")) {
                    tv_zhiding.setText("【互动头条】");
                } else {
                    tv_zhiding.setText("【互动头条】");
                }
                to_top_tv.setVisibility(View.GONE);
                to_top_tv_5.setVisibility(View.GONE);
            } else {
                tv_zhiding.setVisibility(View.GONE);
                if (isMyPub) {
                    to_top_tv.setVisibility(View.VISIBLE);
                    to_top_tv_5.setVisibility(View.VISIBLE);
                } else {
                    to_top_tv.setVisibility(View.GONE);
                    to_top_tv_5.setVisibility(View.GONE);
                }
            }
            if (topicBeen.getUserinfo().getIsvip().equals("0")) {
                vip_logo_img.setVisibility(View.GONE);
                titleTv.setTextColor(Color.BLACK);
            } else {
                vip_logo_img.setVisibility(View.VISIBLE);
                titleTv.setTextColor(Color.RED);
            }

            if (topicBeen.getCandel() != null && topicBeen.getCandel().equals("1")) {
                deleteImg.setVisibility(View.VISIBLE);
                tv_hufen.setVisibility(View.GONE);
            } else {
                deleteImg.setVisibility(View.GONE);
                tv_hufen.setVisibility(View.VISIBLE);
            }

            if (topicBeen.getIslikes().equals("1")) {
                likeImg.setImageResource(R.drawable.likeed_icon);
            } else {
                likeImg.setImageResource(R.drawable.like_icon);
            }
            if (topicBeen.getBbstype().equals("2")) {
            }

            // Tapping the playing video opens the video detail with the frame size parsed as
            // integers; a non-video post would instead open the image viewer at the first image.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getBbstype().equals("2")) {
                        Intent intent = new Intent(activity,
                                TopicVideoDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        intent.putExtra("video_url", topicBeen.getVideo());
                        intent.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        intent.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(intent);
                    } else {
                        if (topicBeen.getCoverimg().size() > 0) {
                            goToShowImg(0, topicBeen.getCoverimg());
                        }
                    }
                }
            });

            // Same routing as the picture row: video detail for bbstype "2", plain topic detail
            // otherwise.
            itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getBbstype().equals("2")) {
                        Intent intent = new Intent(activity,
                                TopicVideoDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        intent.putExtra("video_url", topicBeen.getVideo());
                        intent.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        intent.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, TopicDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        activity.startActivity(intent);
                    }
                }
            });
            // These five handlers only report the bind position to the listener when one is set,
            // the same as in the picture row.
            likeLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.isLike(position);
                    }
                }
            });
            userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.userHomePage(position);
                    }
                }
            });
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.delete(position);
                    }
                }
            });
            to_top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop(position);
                    }
                }
            });
            to_top_tv_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop5(position);
                    }
                }
            });
            tv_hufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.hufen(position);
                    }
                }
            });
        }

        /**
         * Stops any running fade on the view so the next fade or restore starts from a known
         * alpha.
         */
        private void cancelAlphaAnimate(View v) {
            ViewCompat.animate(v).cancel();
        }

        /**
         * Fades the view to transparent with this holder as listener, so onAnimationEnd hides it
         * once the fade finishes.
         */
        private void startAlphaAnimate(View v) {
            ViewCompat.animate(v).setListener(this).alpha(0);
        }

        /**
         * The pending fade is cancelled before alpha and visibility are restored, so whatever the
         * cancelled fade left behind is overwritten and the cover ends up fully shown over the
         * transparent video.
         */
        @Override
        public void videoStopped() {
            cancelAlphaAnimate(videoCover);
            videoView.setAlpha(0);
            videoCover.setAlpha(1);
            videoCover.setVisibility(View.VISIBLE);
            Log.d("videoStopped", "videoStopped()");
        }


        /**
         * Keeps the autoplaying video muted, makes the surface opaque and restarts the cover fade
         * from scratch, so it works even if an earlier fade was still running.
         */
        @Override
        public void videoBeginning() {
            videoView.mute();
            videoView.setAlpha(1);
            cancelAlphaAnimate(videoCover);
            startAlphaAnimate(videoCover);
            Log.d("videoBeginning", "videoBeginning()");
        }

        /**
         * Hands out the texture view through the VideoLoadMvpView interface.
         */
        @Override
        public TextureVideoView getVideoView() {
            return videoView;
        }


        @Override
        public void videoPrepared(MediaPlayer mp) {

        }

        /**
         * Stores the downloaded file's path and loads it into the view, but starts playback only
         * if the row is already active; otherwise setActive starts it later. A null path changes
         * nothing except clearing the stored one.
         */
        @Override
        public void videoResourceReady(String localPath) {
            videoLocalPath = localPath;
            if (videoLocalPath != null) {
                videoView.setVideoPath(localPath);
                if (videoState == STATE_ACTIVED) {
                    videoView.start();
                }
            }
        }

        /**
         * Marks the row active and starts playback at once if the file is already local; if not,
         * videoResourceReady starts it when the download finishes.
         */
        @Override
        public void setActive(View newActiveView, int newActiveViewPosition) {
            videoState = STATE_ACTIVED;
            if (videoLocalPath != null) {
                videoView.setVideoPath(videoLocalPath);
                videoView.start();
            }
        }

        /**
         * Stops playback and brings the cover back; the DEACTIVED state also keeps a download that
         * finishes later from starting playback.
         */
        @Override
        public void deactivate(View currentView, int position) {
            videoState = STATE_DEACTIVED;
            videoView.stop();
            videoStopped();
        }

        @Override
        public void onAnimationStart(View view) {

        }

        /**
         * Hides the cover once its fade completes, leaving only the video surface.
         */
        @Override
        public void onAnimationEnd(View view) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    }

    /**
     * Collects each cover URL in list order and opens the viewer at the given index. For example,
     * tapping the second thumbnail of three passes index 1 with all three URLs. The cast works
     * because the list built here is an ArrayList, which is Serializable.
     */
    private void goToShowImg(int position, List<Coverimg> listCover) {
        List<String> list = new ArrayList<>();
        for (Coverimg coverimg : listCover) {
            list.add(coverimg.getZiyuanurl());
        }
        Intent intent = new Intent(activity, ShowImagesActivity.class);
        Bundle bundleImg = new Bundle();
        bundleImg.putInt("bundle_pagerno", position);
        bundleImg.putSerializable("bundle_imageNames", (Serializable) list);
        intent.putExtras(bundleImg);
        activity.startActivity(intent);
    }

    /**
     * Callbacks for row actions the adapter does not handle itself; each receives the adapter
     * position captured when the row was last bound, and the implementer looks up the post and
     * updates the list.
     */
    public interface OnClickItemListener {

        /**
         * 点赞
         *
         * @param position
         */
        void isLike(int position);

        /**
         * 用户头像
         *
         * @param position
         */
        void userHomePage(int position);

        /**
         * 删除
         *
         * @param position
         */
        void delete(int position);

        /**
         * 置顶
         *
         * @param position
         */
        void setTop(int position);

        /**
         * 置顶5天
         *
         * @param position
         */
        void setTop5(int position);

        /**
         * 互粉
         *
         * @param position
         */
        void hufen(int position);
    }


}
