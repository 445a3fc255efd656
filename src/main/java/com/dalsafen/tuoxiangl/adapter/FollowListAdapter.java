/*
 * Shows a RecyclerView list of followed users. Each row gets an avatar loaded through Glide, a
 * nickname and a follow-state label, and a tap on the row is passed by position to an optional
 * listener. The data list and its cached size are set in the constructor and replaced together by
 * refreshData, which also asks the list to redraw. ButterKnife fills in the holder's views when
 * each holder is built.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.FollowBeen;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<FollowListAdapter.ViewHolder> {
    private AddOnItemClickListener addOnItemClickListener;
    protected LayoutInflater mInflater;
    private List<FollowBeen> followBeenList;
    /**
     * Count cached from the list when the list is given. Adding to or removing from that same list
     * in place does not change it until refreshData runs.
     */
    private int size;
    private Activity activity;

    public FollowListAdapter(Activity activity, List<FollowBeen> followBeenList){
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.followBeenList = followBeenList;
        size = followBeenList.size();
    }

    public void setAddOnItemClickListener(AddOnItemClickListener addOnItemClickListener) {
        this.addOnItemClickListener = addOnItemClickListener;
    }

    public void refreshData(List<FollowBeen> followBeenList){
        this.followBeenList = followBeenList;
        this.size = followBeenList.size();
        notifyDataSetChanged();
    }

    public interface AddOnItemClickListener{
        void onItemClickListener(int position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can point to a different user after the data
        // changes.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so it takes layout params
        // from the RecyclerView while RecyclerView adds the row itself.
        View itemView  = mInflater.inflate(R.layout.item_follow, parent,false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.user_header_img)
        RoundedImageView userHeaderImg;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.state_tv)
        TextView stateTv;
        @Bind(R.id.item_follow_lin)
        RelativeLayout item_follow_lin;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(FollowListAdapter.ViewHolder holder, final int position) {
        FollowBeen followBeen = followBeenList.get(position);
        showImg(activity,followBeen.getFollowinfo().getAvatar(),holder.userHeaderImg,R.drawable.default_avatar);
        holder.nameTv.setText(followBeen.getFollowinfo().getNickname());
        // The three state codes differ only in label text: 1 shows mutual follow, 0 shows followed
        // and 2 shows follow. Color and background are the same for all three. Any other value
        // leaves the label as the recycled holder last showed it.
        if (followBeen.getHadguanzhu().equals("1")) {
            holder.stateTv.setText("互相关注");
            holder.stateTv.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.stateTv.setBackgroundResource(R.drawable.item_followed_bg);
        } else if (followBeen.getHadguanzhu().equals("0")) {
            holder.stateTv.setText("已关注");
            holder.stateTv.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.stateTv.setBackgroundResource(R.drawable.item_followed_bg);
        } else if(followBeen.getHadguanzhu().equals("2")) {
            holder.stateTv.setText(" + 关注");
            holder.stateTv.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.stateTv.setBackgroundResource(R.drawable.item_followed_bg);
        }
        // A new listener is set at every bind, so the position it reports comes from the latest
        // binding. With no listener set, the tap does nothing.
        holder.item_follow_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addOnItemClickListener != null){
                    addOnItemClickListener.onItemClickListener(position);
                }
            }
        });

    }
    /**
     * Loads only when the activity exists and the call is on the main thread; otherwise the image
     * view keeps its current drawable. The placeholder shows while loading, and dontAnimate turns
     * off the fade-in.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView,int defaultId) {
        if (activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();// 占位图
            Glide.with(activity).load(path).apply(requestOptions).into(imageView);
        }
    }
}
