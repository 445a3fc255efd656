/*
 * Backs a grid of pictures for a topic post. Each cell shows a square thumbnail, shows a delete
 * button only for items whose selectType is 2, and sends taps to a ChoicePictureListener. The
 * square side is computed once in the constructor from the display width. getView reuses
 * convertView through a tagged ViewHolder, and on each call it sets the size, the delete button
 * and fresh click handlers. refreshData swaps the list and its cached size.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.PicturePublishBeen;
import com.dalsafen.tuoxiangl.utils.SystemUtils;

import java.util.List;

public class PublishTopicPicAdapter extends BaseAdapter {
    private List<PicturePublishBeen> picturePublishBeens;
    private Activity mContext;
    private int size;
    /**
     * Side of each square cell: display width minus dip2px(context, 40), divided by 4 with integer
     * division. For example, on a 1080 px display where dip2px returns 120, it gives (1080 − 120)
     * / 4 = 240 px.
     */
    int width;
    int height;
    /**
     * Must be non-null, since both click handlers in getView call it without a check.
     */
    private ChoicePictureListener choicePictureListener;

    public PublishTopicPicAdapter(Activity context, List<PicturePublishBeen> picturePublishBeens, ChoicePictureListener choicePictureListener) {
        this.picturePublishBeens = picturePublishBeens;
        mContext = context;
        size = picturePublishBeens.size();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = (wm.getDefaultDisplay().getWidth() - SystemUtils.dip2px(context, 40)) / 4;
        height = width;
        this.choicePictureListener = choicePictureListener;
    }

    public void refreshData(List<PicturePublishBeen> picturePublishBeens) {
        this.picturePublishBeens = picturePublishBeens;
        size = picturePublishBeens.size();
        notifyDataSetChanged();
    }

    public interface ChoicePictureListener {
        void startCamera(int position);

        void deletePic(int position);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PicturePublishBeen picturePublishBeen = picturePublishBeens.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // A convertView of null means no cell can be reused, so one is inflated and its
            // ViewHolder stored as the tag for later calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_pic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast needs topic_img's parent in item_topic_pic to be a RelativeLayout. The size is
        // set on every call because a reused cell may come from any position.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.topicImg.getLayoutParams();
        params.width=width;
        params.height=height;
        holder.topicImg.setLayoutParams(params);

        // Any selectType other than 2 hides the delete button. Both branches set visibility
        // because a reused cell may carry the previous item's state.
        if (picturePublishBeen.getSelectType() != 2) {
            holder.deleteImg.setVisibility(View.GONE);
        } else {
            holder.deleteImg.setVisibility(View.VISIBLE);
        }
        showImg(mContext, picturePublishBeen.getPath(), holder.topicImg, R.drawable.img_loading_bg);
        // Tapping anywhere on the cell calls startCamera with this position. The handler is
        // replaced on every getView, so a reused cell reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePictureListener.startCamera(position);
            }
        });

        // The delete button has its own handler, so tapping it calls deletePic rather than the
        // cell's startCamera.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePictureListener.deletePic(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.topic_img)
        ImageView topicImg;
        @Bind(R.id.delete_img)
        ImageView deleteImg;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Loads path into imageView with defaultId as placeholder and no animation. It skips loading
     * when activity is null or the call is off the main thread.
     */
    protected void showImg(final Activity activity, final Object path, final ImageView imageView, final int defaultId) {
        if (activity == null || !Util.isOnMainThread()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultId)
                .dontAnimate();
        Glide.with(activity)
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }
}
