/*
 * Shows a RecyclerView list of topic posts with video, one row per TopicBeen, with the author's
 * nickname and avatar, like count, title, time and a first-frame thumbnail. Binding reads each row
 * from the list it was given, and refreshData swaps that list and rebinds every row. A tap on the
 * row opens TopicVideoDetailsActivity with the topic id and video URL. Taps on the media area,
 * like area, avatar and delete icon are passed by position to an optional OnClickItemListener, so
 * the caller must map the position back into its own list. All images load through showImg, which
 * uses Glide.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicVideoDetailsActivity;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, and getItemCount reads its size on every call.
     */
    private List<TopicBeen> topicBeens;
    private Activity activity;
    protected LayoutInflater mInflater;
    private int size;
    int width;
    int height;
    private OnClickItemListener onClickItemListener;

    /**
     * topicBeens must be non-null because size() is called at once; the Activity supplies both the
     * inflater and the WindowManager used to read the screen width in pixels.
     */
    public VideoListAdapter(Activity activity, List<TopicBeen> topicBeens) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.topicBeens = topicBeens;
        this.size = topicBeens.size();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since no finer change is reported; a null
     * list throws at size().
     */
    public void refreshData(List<TopicBeen> topicBeens) {
        this.topicBeens = topicBeens;
        this.size = topicBeens.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topicBeens.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the row takes layout params from the parent while RecyclerView
        // does the attaching itself.
        View view = mInflater.inflate(R.layout.item_topic_video, viewGroup, false);
        return new VideoListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListAdapter.ViewHolder holder, final int position) {
        // position is final and captured by every listener below, so callbacks report the position
        // the row had when it was bound.
        final TopicBeen topicBeen = topicBeens.get(position);
        holder.titleTv.setText(topicBeen.getUserinfo().getNickname());
        holder.likeTv.setText(topicBeen.getGivegoodnum());
        holder.contentTv.setText(topicBeen.getTitle());
        holder.timeTv.setText(topicBeen.getAddtime());
        showImg(activity, topicBeen.getUserinfo().getAvatar(), holder.userHeaderImg, R.drawable.default_avatar);
        // equals is called on the server value, so a null flag would throw; "1" picks the filled
        // like icon.
        if (topicBeen.getIslikes().equals("1")) {
            holder.likeImg.setImageResource(R.drawable.likeed_icon);
        } else {
            holder.likeImg.setImageResource(R.drawable.heart);
        }
        // Both branches are needed because holders are recycled: a row that showed the delete icon
        // must hide it when rebound to a topic where getCandel is not "1".
        if (topicBeen.getCandel().equals("1")) {
            holder.deleteImg.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }
        showImg(activity, topicBeen.getFirstframe(), holder.oneImg, R.drawable.img_loading_bg);
        holder.oneImgTypeRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only topics whose bbstype is "2" forward a media-area tap; other types ignore
                // it.
                if (topicBeen.getBbstype().equals("2")) {
                    if (onClickItemListener != null)
                        onClickItemListener.onItemClickListener(position);
                }
            }
        });
        // The row tap is handled here rather than through the listener, so it works even when no
        // listener is set.
        holder.itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopicVideoDetailsActivity.class);
                intent.putExtra("topic_id", topicBeen.getId());
                intent.putExtra("video_url", topicBeen.getVideo());
                activity.startActivity(intent);
            }
        });
        // The like, avatar and delete taps only forward the bound position, and each does nothing
        // when no listener has been set.
        holder.likeLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null)
                    onClickItemListener.isLike(position);
            }
        });
        holder.userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null)
                    onClickItemListener.userHomePage(position);
            }
        });
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null)
                    onClickItemListener.delete(position);
            }
        });
    }

    /**
     * Loads only when the activity is non-null and on the main thread; otherwise the view keeps
     * its current image. defaultId is the placeholder shown while loading, and any exception is
     * discarded.
     */
    private void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {
        try {
            if (activity != null) {
                if (Util.isOnMainThread()) {
                    // dontAnimate makes a recycled row swap straight from the placeholder to the
                    // new image; Glide.with(activity) ties the request to that activity's
                    // lifecycle.
                    RequestOptions requestOptions = new RequestOptions().
                            placeholder(defaultId).dontAnimate();
                    Glide.with(activity).load(path).apply(requestOptions).into(imageView);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the owning screen; every callback gets the adapter position at bind time.
     */
    public interface OnClickItemListener {
        void onItemClickListener(int position);

        void isLike(int position);

        void userHomePage(int position);

        void delete(int position);
    }

    /**
     * Looks up each child view once per inflated row so that binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView userHeaderImg;
        TextView titleTv;
        TextView likeTv;
        TextView contentTv;
        LinearLayout itemRootView;
        RelativeLayout oneImgTypeRel;
        ImageView oneImg;
        ImageView videoStartImg;
        LinearLayout likeLin;
        ImageView likeImg;
        TextView timeTv;
        ImageView deleteImg;

        public ViewHolder(View itemView) {
            super(itemView);
            userHeaderImg = (RoundedImageView) itemView.findViewById(R.id.user_header_img);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            likeTv = (TextView) itemView.findViewById(R.id.like_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            itemRootView = (LinearLayout) itemView.findViewById(R.id.item_root_topic_lin);
            oneImgTypeRel = (RelativeLayout) itemView.findViewById(R.id.one_img_type_rel);
            oneImg = (ImageView) itemView.findViewById(R.id.one_img);
            videoStartImg = (ImageView) itemView.findViewById(R.id.video_start_img);
            likeLin = (LinearLayout) itemView.findViewById(R.id.like_lin);
            likeImg = (ImageView) itemView.findViewById(R.id.like_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
        }
    }
}
