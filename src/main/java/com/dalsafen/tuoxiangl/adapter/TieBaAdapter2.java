/*
 * Shows a feed of topic records in a list, choosing one of two row layouts per record and filling
 * it from the record's string fields. getItemViewType picks the video layout when bbstype is "2"
 * and the image layout otherwise, and onCreateViewHolder builds the matching holder.
 * onBindViewHolder reads the record at the position, sets texts, colours and visibilities, loads
 * pictures through showImg and attaches click listeners. Navigation clicks start the video, detail
 * or image viewer activities directly. Like, avatar, delete, pin and hufen clicks pass the row
 * position to an optional OnClickItemListener. refreshData swaps the list and requests a full
 * rebind, and isMyPub only takes effect on rows bound after setIsMyPub is called.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dalsafen.tuoxiangl.utils.SystemUtils;
import com.dalsafen.tuoxiangl.widget.autoplayvides.AAH_CustomViewHolder;
import com.dalsafen.tuoxiangl.widget.autoplayvides.AAH_VideoImage;
import com.dalsafen.tuoxiangl.widget.autoplayvides.AAH_VideosAdapter;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends AAH_VideosAdapter, so its holders are AAH_CustomViewHolder subclasses and the video rows
 * can carry image and video URLs plus mute and looping settings.
 */
public class TieBaAdapter2 extends AAH_VideosAdapter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: TYPE_1 is
     * the image or text row, TYPE_2 the video row.
     */
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    /**
     * Width of the default display in pixels, read once in the constructor.
     */
    int width;
    int height;
    /**
     * The caller's list is stored by reference, so item count and binding always read its current
     * contents; after changing it, call refreshData or a notify method so the shown rows match.
     */
    private List<TopicBeen> topicBeens;
    private int size;
    private Activity activity;
    protected LayoutInflater mInflater;
    /**
     * May be null; every forwarding click checks it first, so until it is set those clicks do
     * nothing.
     */
    private OnClickItemListener onClickItemListener;
    /**
     * Read only while binding a row that is not pinned, to decide whether the two pin buttons
     * appear; changing it does not touch rows already on screen.
     */
    private boolean isMyPub = false;

    /**
     * topicBeens must not be null, because its size is read here and it is indexed on every bind.
     */
    public TieBaAdapter2(Activity activity, List<TopicBeen> topicBeens) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.topicBeens = topicBeens;
        this.size = topicBeens.size();
        // The window service is taken from the activity, so the width matches the display that
        // activity is shown on.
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
     * Replaces the backing list and rebinds every row through notifyDataSetChanged; the new list
     * must not be null.
     */
    public void refreshData(List<TopicBeen> topicBeens) {
        this.topicBeens = topicBeens;
        this.size = topicBeens.size();
        notifyDataSetChanged();
    }

    /**
     * Counts the live list rather than the cached size, so the count follows the list even when it
     * is changed without refreshData.
     */
    @Override
    public int getItemCount() {
        return topicBeens.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AAH_CustomViewHolder onCreateViewHolder(final ViewGroup parent,
                                                   int viewType) {

        AAH_CustomViewHolder holder = null;
        // holder stays null only for a view type other than the two codes, which getItemViewType
        // never returns.
        switch (viewType) {
            case TYPE_1: {
                View myView;
                // Inflated with attachToRoot false so the RecyclerView attaches the row itself;
                // the parent is still passed so the layout params from the XML apply.
                myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
                holder = new Type1ViewHolder(myView);
                break;
            }
            case TYPE_2: {
                View myView;
                myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_video2, parent, false);
                holder = new Type2ViewHolder(myView);
                break;
            }
        }
        return holder;
    }


    /**
     * Binds both row kinds in the same steps: header texts and avatar, pin label and pin buttons,
     * VIP styling, delete button, like icon, media, then click listeners. Listeners capture the
     * record and the position at bind time.
     */
    @Override
    public void onBindViewHolder(final AAH_CustomViewHolder holder,
                                 final int position) {


        // The holder's type was fixed by getItemViewType, so the cast to Type1ViewHolder or
        // Type2ViewHolder below always matches.
        if (holder.getItemViewType() == TYPE_1) {

            // settop, toptype, isvip, islikes and bbstype are compared with equals on the field
            // itself, so they must be non-null, while candel and coverimg are null-checked.
            final TopicBeen topicBeen = topicBeens.get(position);
            ((Type1ViewHolder) holder).titleTv.setText(topicBeen.getUserinfo().getNickname());
            ((Type1ViewHolder) holder).shareTv.setText(topicBeen.getSharenum());
            ((Type1ViewHolder) holder).commentTv.setText(topicBeen.getCommentnum());
            ((Type1ViewHolder) holder).likeTv.setText(topicBeen.getGivegoodnum());
            ((Type1ViewHolder) holder).contentTv.setText(topicBeen.getTitle());
            ((Type1ViewHolder) holder).timeTv.setText(topicBeen.getAddtime());
            // The default avatar drawable stays as the placeholder until Glide finishes loading.
            showImg(activity, topicBeen.getUserinfo().getAvatar(), ((Type1ViewHolder) holder).userHeaderImg, R.drawable.default_avatar);

            // Both branches set the pin label and both pin buttons because holders are recycled,
            // so a state left from an earlier row would otherwise stay visible.
            if (topicBeen.getSettop().equals("1")) {
                ((Type1ViewHolder) holder).tv_zhiding.setVisibility(View.VISIBLE);

                // toptype "2" picks the short pin label and any other value the long one; both
                // labels are shown only when settop is "1".
                if (topicBeen.getToptype().equals("2")) {
                    ((Type1ViewHolder) holder).tv_zhiding.setText("【互动头条5分钟】");
                } else {
                    ((Type1ViewHolder) holder).tv_zhiding.setText("【互动头条24小时】");
                }

                ((Type1ViewHolder) holder).to_top_tv.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).to_top_tv_5.setVisibility(View.GONE);
            } else {

                ((Type1ViewHolder) holder).tv_zhiding.setVisibility(View.GONE);
                // Pin buttons appear only on unpinned rows and only while isMyPub is true, so a
                // row never shows a pin label and pin buttons at once.
                if (isMyPub) {

                    ((Type1ViewHolder) holder).to_top_tv.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).to_top_tv_5.setVisibility(View.VISIBLE);
                } else {
                    ((Type1ViewHolder) holder).to_top_tv.setVisibility(View.GONE);
                    ((Type1ViewHolder) holder).to_top_tv_5.setVisibility(View.GONE);
                }


            }

            // isvip "0" means not VIP: logo hidden and nickname black; any other value shows the
            // logo and a red nickname.
            if (topicBeen.getUserinfo().getIsvip().equals("0")) {
                ((Type1ViewHolder) holder).vip_logo_img.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).titleTv.setTextColor(Color.BLACK);

            } else {
                ((Type1ViewHolder) holder).vip_logo_img.setVisibility(View.VISIBLE);
                ((Type1ViewHolder) holder).titleTv.setTextColor(Color.RED);

            }


            // Only the exact value "1" shows the delete icon; null or any other value hides it.
            if (topicBeen.getCandel()!=null&&topicBeen.getCandel().equals("1")) {
                ((Type1ViewHolder) holder).deleteImg.setVisibility(View.VISIBLE);
            } else {
                ((Type1ViewHolder) holder).deleteImg.setVisibility(View.GONE);
            }
            // The count badge shows only above three images, because at most three thumbnails are
            // drawn; for five images the badge reads "5".
            if (topicBeen.getCoverimg()!=null&&topicBeen.getCoverimg().size() > 3) {
                ((Type1ViewHolder) holder).pic_num_tv.setVisibility(View.VISIBLE);
                ((Type1ViewHolder) holder).pic_num_tv.setText("" + topicBeen.getCoverimg().size());

            } else {
                ((Type1ViewHolder) holder).pic_num_tv.setVisibility(View.GONE);

            }

            // islikes "1" shows the filled like icon, and any other value the empty one.
            if (topicBeen.getIslikes().equals("1")) {
                ((Type1ViewHolder) holder).likeImg.setImageResource(R.drawable.likeed_icon);

            } else {
                ((Type1ViewHolder) holder).likeImg.setImageResource(R.drawable.like_icon);

            }
            if (topicBeen.getBbstype().equals("2")) {//视频
                ((Type1ViewHolder) holder).oneImgTypeRel.setVisibility(View.VISIBLE);
                ((Type1ViewHolder) holder).videoStartImg.setVisibility(View.VISIBLE);
                ((Type1ViewHolder) holder).moreImgLin.setVisibility(View.GONE);
                // For a video in this layout, the single large image shows the first frame with
                // the play icon over it.
                showImg(activity, topicBeen.getFirstframe(), ((Type1ViewHolder) holder).oneImg, R.drawable.img_loading_bg);

            } else if (topicBeen.getBbstype().equals("1")) {//图片
                // One cover image fills the single large image slot and hides the play icon, which
                // a recycled video row may have left visible.
                if (topicBeen.getCoverimg()!=null&&topicBeen.getCoverimg().size() == 1) {
                    ((Type1ViewHolder) holder).oneImgTypeRel.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).moreImgLin.setVisibility(View.GONE);
                    showImg(activity, topicBeen.getCoverimg().get(0).getZiyuanurl(), ((Type1ViewHolder) holder).oneImg, R.drawable.img_loading_bg);
                    ((Type1ViewHolder) holder).videoStartImg.setVisibility(View.GONE);

                } else  if (topicBeen.getCoverimg()!=null&&topicBeen.getCoverimg().size() == 2) {

                    ((Type1ViewHolder) holder).oneImgTypeRel.setVisibility(View.GONE);
                    ((Type1ViewHolder) holder).moreImgLin.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).img1.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).img2.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).img3.setVisibility(View.INVISIBLE);
                    // With two images img3 is INVISIBLE rather than GONE, so it keeps its slot in
                    // the row.
                    showImg(activity, topicBeen.getCoverimg().get(0).getZiyuanurl(), ((Type1ViewHolder) holder).img1, R.drawable.img_loading_bg);
                    showImg(activity, topicBeen.getCoverimg().get(1).getZiyuanurl(), ((Type1ViewHolder) holder).img2, R.drawable.img_loading_bg);

                }  else  if (topicBeen.getCoverimg()!=null&&topicBeen.getCoverimg().size() > 2) {

                    ((Type1ViewHolder) holder).oneImgTypeRel.setVisibility(View.GONE);
                    ((Type1ViewHolder) holder).moreImgLin.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).img1.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).img2.setVisibility(View.VISIBLE);
                    ((Type1ViewHolder) holder).img3.setVisibility(View.VISIBLE);
                    // With three or more images only the first three are drawn; the rest can be
                    // seen in the image viewer.
                    showImg(activity, topicBeen.getCoverimg().get(0).getZiyuanurl(), ((Type1ViewHolder) holder).img1, R.drawable.img_loading_bg);
                    showImg(activity, topicBeen.getCoverimg().get(1).getZiyuanurl(), ((Type1ViewHolder) holder).img2, R.drawable.img_loading_bg);
                    showImg(activity, topicBeen.getCoverimg().get(2).getZiyuanurl(), ((Type1ViewHolder) holder).img3, R.drawable.img_loading_bg);

                } else {
                    ((Type1ViewHolder) holder).oneImgTypeRel.setVisibility(View.GONE);
                    ((Type1ViewHolder) holder).moreImgLin.setVisibility(View.GONE);

                }


            } else if (topicBeen.getBbstype().equals("0")) {
                ((Type1ViewHolder) holder).oneImgTypeRel.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).moreImgLin.setVisibility(View.GONE);

            }

            ((Type1ViewHolder) holder).oneImgTypeRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bbstype "2" opens the video page; anything else opens the viewer at the
                    // first cover image.
                    if (topicBeen.getBbstype().equals("2")) {//视频
                        Intent toPlayVideo = new Intent(activity, TopicVideoDetailsActivity.class);
                        toPlayVideo.putExtra("topic_id", topicBeen.getId());
                        toPlayVideo.putExtra("user_id", topicBeen.getUserid());
                        toPlayVideo.putExtra("video_url", topicBeen.getVideo());
                        // firstheight and firstwidth must be decimal integer strings, since
                        // Integer.parseInt throws NumberFormatException for anything else,
                        // including null.
                        toPlayVideo.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        toPlayVideo.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(toPlayVideo);

                    } else {
                        // coverimg is read without a null check here, so this click needs a
                        // non-null list; an empty list starts nothing.
                        if (topicBeen.getCoverimg().size() > 0) {
                            goToShowImg(0, topicBeen.getCoverimg());
                        }

                    }


                }
            });

            ((Type1ViewHolder) holder).img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicBeen.getCoverimg().size() > 0) {
                        // Every thumbnail opens the same viewer with the full cover list; only the
                        // start index differs.
                        goToShowImg(0, topicBeen.getCoverimg());
                    }

                }
            });
            ((Type1ViewHolder) holder).img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Index 1 needs at least two images, which holds whenever img2 is visible.
                    if (topicBeen.getCoverimg().size() > 1) {
                        goToShowImg(1, topicBeen.getCoverimg());
                    }

                }
            });
            ((Type1ViewHolder) holder).img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (topicBeen.getCoverimg().size() > 1) {
                        goToShowImg(2, topicBeen.getCoverimg());
                    }
                }
            });

            ((Type1ViewHolder) holder).itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row body opens the video page for a video topic and the topic
                    // details page for any other.
                    if (topicBeen.getBbstype().equals("2")) {//视频
                        Intent toPlayVideo = new Intent(activity, TopicVideoDetailsActivity.class);
                        toPlayVideo.putExtra("topic_id", topicBeen.getId());
                        toPlayVideo.putExtra("user_id", topicBeen.getUserid());
                        toPlayVideo.putExtra("video_url", topicBeen.getVideo());
                        toPlayVideo.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        toPlayVideo.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(toPlayVideo);
                    } else {

                        Intent intent = new Intent(activity, TopicDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        activity.startActivity(intent);
                    }
                }
            });

            ((Type1ViewHolder) holder).likeLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time; the listener is expected to look
                    // up the record in its own copy of the list.
                    if (onClickItemListener != null) {
                        onClickItemListener.isLike(position);
                    }
                }
            });
            ((Type1ViewHolder) holder).userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.userHomePage(position);
                    }
                }
            });
            ((Type1ViewHolder) holder).deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.delete(position);
                    }
                }
            });

            ((Type1ViewHolder) holder).to_top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        // setTop and setTop5 come from the two pin buttons, which are only visible
                        // on unpinned rows while isMyPub is true.
                        onClickItemListener.setTop(position);
                    }
                }
            });

            ((Type1ViewHolder) holder).to_top_tv_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onClickItemListener != null) {
                        onClickItemListener.setTop5(position);
                    }
                }
            });


            ((Type1ViewHolder) holder).tv_hufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        // tv_hufen's visibility is not set in this layout branch, so only the
                        // video row toggles it against the delete icon.
                        onClickItemListener.hufen(position);
                    }
                }
            });


        } else {
            // Video rows repeat the header, pin, VIP and like steps of the other layout on
            // Type2ViewHolder's fields.
            final TopicBeen topicBeen = topicBeens.get(position);
            ((Type2ViewHolder) holder).titleTv.setText(topicBeen.getUserinfo().getNickname());
            ((Type2ViewHolder) holder).shareTv.setText(topicBeen.getSharenum());
            ((Type2ViewHolder) holder).commentTv.setText(topicBeen.getCommentnum());
            ((Type2ViewHolder) holder).likeTv.setText(topicBeen.getGivegoodnum());
            ((Type2ViewHolder) holder).contentTv.setText(topicBeen.getTitle());
            ((Type2ViewHolder) holder).timeTv.setText(topicBeen.getAddtime());
            showImg(activity, topicBeen.getUserinfo().getAvatar(), ((Type2ViewHolder) holder).userHeaderImg, R.drawable.default_avatar);

            // As in the other branch, both states set every related view so recycled holders do
            // not keep old visibility.
            if (topicBeen.getSettop().equals("1")) {
                ((Type2ViewHolder) holder).tv_zhiding.setVisibility(View.VISIBLE);

                if (topicBeen.getToptype().equals("2")) {
                    ((Type2ViewHolder) holder).tv_zhiding.setText("【互动头条5分钟】");
                } else {
                    ((Type2ViewHolder) holder).tv_zhiding.setText("【互动头条24小时】");
                }

                ((Type2ViewHolder) holder).to_top_tv.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).to_top_tv_5.setVisibility(View.GONE);
            } else {
                ((Type2ViewHolder) holder).tv_zhiding.setVisibility(View.GONE);
                if (isMyPub) {
                    ((Type2ViewHolder) holder).to_top_tv.setVisibility(View.VISIBLE);
                    ((Type2ViewHolder) holder).to_top_tv_5.setVisibility(View.VISIBLE);
                } else {
                    ((Type2ViewHolder) holder).to_top_tv.setVisibility(View.GONE);
                    ((Type2ViewHolder) holder).to_top_tv_5.setVisibility(View.GONE);
                }

            }

            if (topicBeen.getUserinfo().getIsvip().equals("0")) {
                ((Type2ViewHolder) holder).vip_logo_img.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).titleTv.setTextColor(Color.BLACK);

            } else {
                ((Type2ViewHolder) holder).vip_logo_img.setVisibility(View.VISIBLE);
                ((Type2ViewHolder) holder).titleTv.setTextColor(Color.RED);

            }


            // In this layout the delete icon and the hufen button are exclusive: a deletable topic
            // shows delete only, any other shows hufen only.
            if (topicBeen.getCandel()!=null&&topicBeen.getCandel().equals("1")) {
                ((Type2ViewHolder) holder).deleteImg.setVisibility(View.VISIBLE);
                ((Type2ViewHolder) holder).tv_hufen.setVisibility(View.GONE);
            } else {
                ((Type2ViewHolder) holder).deleteImg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).tv_hufen.setVisibility(View.VISIBLE);
            }


            if (topicBeen.getIslikes().equals("1")) {
                ((Type2ViewHolder) holder).likeImg.setImageResource(R.drawable.likeed_icon);

            } else {
                ((Type2ViewHolder) holder).likeImg.setImageResource(R.drawable.like_icon);

            }


            // Rows reach this branch only when bbstype is "2", so this block runs for every row
            // bound here.
            if (topicBeen.getBbstype().equals("2")) {//视频
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Type2ViewHolder) holder).video_img
                        .getLayoutParams();
                // Height is fixed at 200 dp converted to pixels, and width follows the first
                // frame's aspect ratio: with 600 px, firstwidth 720 and firstheight 1280, width is
                // 600 * 720 / 1280 = 337 after integer division.
                layoutParams.height = SystemUtils.dip2px(activity, 200);
                // Multiplying before dividing keeps precision in integer math; dividing first
                // would give 720 / 1280 = 0 and a zero width.
                layoutParams.width = layoutParams.height * Integer.parseInt(topicBeen.getFirstwidth()) / Integer.parseInt(topicBeen.getFirstheight());
                ((Type2ViewHolder) holder).video_img.setLayoutParams(layoutParams);

                ((Type2ViewHolder) holder).muteVideo();
                ((Type2ViewHolder) holder).videoStartImg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).setImageUrl(topicBeens.get(position).getFirstframe());
                ((Type2ViewHolder) holder).setVideoUrl(topicBeens.get(position).getVideo());
                // The first frame is also loaded into the holder's AAH image view, so a frame
                // shows before or without playback.
                showImg(activity, topicBeen.getFirstframe(), ((Type2ViewHolder) holder).getAAH_ImageView(), R.drawable.img_loading_bg);
                ((Type2ViewHolder) holder).setLooping(true);


            }


            ((Type2ViewHolder) holder).video_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the video page for video topics, with the same extras as the row
                    // click, and parses firstheight and firstwidth the same way.
                    if (topicBeen.getBbstype().equals("2")) {//视频
                        Intent toPlayVideo = new Intent(activity, TopicVideoDetailsActivity.class);
                        toPlayVideo.putExtra("topic_id", topicBeen.getId());
                        toPlayVideo.putExtra("user_id", topicBeen.getUserid());
                        toPlayVideo.putExtra("video_url", topicBeen.getVideo());
                        toPlayVideo.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        toPlayVideo.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(toPlayVideo);

                    } else {
                        // For a non-video record coverimg must be non-null; an empty list starts
                        // nothing.
                        if (topicBeen.getCoverimg().size() > 0) {

                            goToShowImg(0, topicBeen.getCoverimg());
                        }

                    }


                }
            });

            ((Type2ViewHolder) holder).itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks start the same activities as in the other layout, so both row
                    // kinds lead to the same pages.
                    if (topicBeen.getBbstype().equals("2")) {//视频
                        Intent toPlayVideo = new Intent(activity, TopicVideoDetailsActivity.class);
                        toPlayVideo.putExtra("topic_id", topicBeen.getId());
                        toPlayVideo.putExtra("user_id", topicBeen.getUserid());
                        toPlayVideo.putExtra("video_url", topicBeen.getVideo());
                        toPlayVideo.putExtra("firstheight", Integer.parseInt(topicBeen.getFirstheight()));
                        toPlayVideo.putExtra("firstwidth", Integer.parseInt(topicBeen.getFirstwidth()));
                        activity.startActivity(toPlayVideo);
                    } else {
                        Intent intent = new Intent(activity, TopicDetailsActivity.class);
                        intent.putExtra("topic_id", topicBeen.getId());
                        intent.putExtra("user_id", topicBeen.getUserid());
                        activity.startActivity(intent);
                    }
                }
            });

            ((Type2ViewHolder) holder).likeLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        // Like, avatar, delete, pin and hufen clicks are forwarded exactly as in
                        // the other layout, with the bind-time position.
                        onClickItemListener.isLike(position);
                    }
                }
            });
            ((Type2ViewHolder) holder).userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.userHomePage(position);
                    }
                }
            });
            ((Type2ViewHolder) holder).deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.delete(position);
                    }
                }
            });

            ((Type2ViewHolder) holder).to_top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.setTop(position);
                    }
                }
            });

            ((Type2ViewHolder) holder).to_top_tv_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onClickItemListener != null) {
                        onClickItemListener.setTop5(position);
                    }
                }
            });

            ((Type2ViewHolder) holder).tv_hufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.hufen(position);
                    }
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Decides the layout per record: bbstype "2" gives the video row and any other value the
        // image row. bbstype must be non-null.
        return topicBeens.get(position).getBbstype().equals("2") ? TYPE_2 : TYPE_1;
    }

    /**
     * path is an Object so any model Glide accepts can be passed. If the activity is null or the
     * call is off the main thread, it returns at once and the image view keeps whatever it showed.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {

        if (activity == null || !Util.isOnMainThread()) {
            return;
        }
        // The placeholder shows while loading, and dontAnimate skips the cross-fade, so recycled
        // rows swap images without blending the old one into the new one.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultId)
                .dontAnimate();
        // Glide.with(activity) ties the request to that activity's lifecycle, so loads pause and
        // are cleared with it.
        Glide.with(activity).load(path)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Holds the views of the image or text row from item_topic, looked up once per holder so that
     * each bind only sets values.
     */
    class Type1ViewHolder extends AAH_CustomViewHolder {

        RoundedImageView userHeaderImg;
        TextView titleTv;
        TextView tv_zhiding;

        TextView to_top_tv;
        TextView to_top_tv_5;
        TextView shareTv;
        TextView commentTv;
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
        TextView tv_hufen;
        /**
         * Every id must exist in item_topic with the view type it is cast to; a missing id leaves
         * the field null and a wrong type throws ClassCastException.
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

        }


    }
    /**
     * Holds the views of the video row from item_topic_video2 and takes part in the AAH autoplay
     * callbacks through videoStarted and pauseVideo.
     */
    class Type2ViewHolder extends AAH_CustomViewHolder {
        RoundedImageView userHeaderImg;
        TextView titleTv;
        TextView tv_zhiding;
        TextView to_top_tv;
        TextView to_top_tv_5;
        TextView shareTv;
        TextView commentTv;
        TextView likeTv;
        TextView contentTv;
        LinearLayout itemRootView;
        ImageView videoStartImg;
        LinearLayout likeLin;
        ImageView likeImg;
        AAH_VideoImage video_img;
        TextView timeTv;
        ImageView deleteImg;
        ImageView vip_logo_img;
        TextView tv_hufen;
        /**
         * Starts true, so by default the video is muted again each time playback starts.
         */
        boolean isMuted = true;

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
            videoStartImg = (ImageView) itemView.findViewById(R.id.video_start_img);
            likeLin = (LinearLayout) itemView.findViewById(R.id.like_lin);
            video_img = (AAH_VideoImage) itemView.findViewById(R.id.video_img);
            likeImg = (ImageView) itemView.findViewById(R.id.like_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            vip_logo_img = (ImageView) itemView.findViewById(R.id.vip_logo_img);
            tv_hufen = (TextView) itemView.findViewById(R.id.tv_hufen);
        }

        /**
         * The base class starts playback first; the stored flag is then reapplied so the sound
         * state holds across restarts.
         */
        @Override
        public void videoStarted() {
            super.videoStarted();
            if (isMuted) {
                muteVideo();
            } else {
                unmuteVideo();
            }
        }

        /**
         * Delegates to the base class with no extra step; the override is where pause handling for
         * this row would go.
         */
        @Override
        public void pauseVideo() {
            super.pauseVideo();

        }
    }

    /**
     * 查看帖子图片
     */
    private void goToShowImg(int position, List<Coverimg> listCover) {

        // Copies each cover's URL into a plain list in order, so the start index given by the
        // caller points at the same image in the viewer.
        List<String> list = new ArrayList<>();
        for (Coverimg coverimg : listCover) {
            list.add(coverimg.getZiyuanurl());
        }
        Intent mIntent = new Intent(activity, ShowImagesActivity.class);
        Bundle mBundle = new Bundle();
        // The viewer reads the start index under bundle_pagerno and the URL list under
        // bundle_imageNames; these keys must match what ShowImagesActivity reads.
        mBundle.putInt("bundle_pagerno", position);// 图片下标
        // The cast works because ArrayList implements Serializable, so the list can go into the
        // bundle as is.
        mBundle.putSerializable("bundle_imageNames",
                (Serializable) list);// 图片名数组
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
    }

    /**
     * Callbacks for row actions the adapter does not handle itself; each gets the adapter position
     * captured when the row was bound.
     */
    public interface OnClickItemListener {
        void isLike(int position);

        void userHomePage(int position);

        void delete(int position);

        void setTop(int position);

        /**
         * setTop5 comes from the second pin button and setTop from the first, matching the two pin
         * label variants.
         */
        void setTop5(int position);

        /**
         * hufen comes from the tv_hufen button, which the video row shows only for topics that
         * cannot be deleted.
         */
        void hufen(int position);

    }
}
