/*
 * Turns a list of FansBeen records into RecyclerView rows inflated from item_follow. Each row
 * shows the fan's avatar through Glide, the nickname, and a follow-state label picked from the
 * record's hadguanzhu code. The item count is cached when the list arrives through the constructor
 * or refreshData, so changes made to the list in place are not counted until refreshData is
 * called. A tap on a row passes the row's position to an optional AddOnItemClickListener.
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
import com.dalsafen.tuoxiangl.been.FansBeen;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.util.List;

public class FansListAdapter extends RecyclerView.Adapter<FansListAdapter.ViewHolder> {
    private Activity activity;
    protected LayoutInflater mInflater;
    private List<FansBeen> fansBeenList;
    /**
     * Cached list length returned by getItemCount. Only the constructor and refreshData update it.
     */
    private int size;
     private AddOnItemClickListener addOnItemClickListener ;

    public void setAddOnItemClickListener(AddOnItemClickListener addOnItemClickListener) {
        this.addOnItemClickListener = addOnItemClickListener;
    }

    public FansListAdapter(Activity activity, List<FansBeen> fansBeenList) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.fansBeenList = fansBeenList;
        size = fansBeenList.size();
    }

    /**
     * Swaps in the new list, recounts it and redraws every row. The list must be non-null because
     * size() is called on it.
     */
    public void refreshData(List<FansBeen> fansBeenList) {
        this.fansBeenList = fansBeenList;
        size = fansBeenList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_follow, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FansBeen fansBeen = fansBeenList.get(position);
        showImg(activity,fansBeen.getFansinfo().getAvatar(),holder.userHeaderImg,R.drawable.default_avatar);
        holder.nameTv.setText(fansBeen.getFansinfo().getNickname());


        // The label is picked by exact string match on hadguanzhu: "1", "0" and "2" each set their
        // own text, all with the same gray color and background. Any other code leaves a recycled
        // holder's previous text and styling in place.
        if (fansBeen.getHadguanzhu().equals("1")) {
            holder.stateTv.setText("互相关注");
            holder.stateTv.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.stateTv.setBackgroundResource(R.drawable.item_followed_bg);
        } else if (fansBeen.getHadguanzhu().equals("0")) {
            holder.stateTv.setText("已关注");
            holder.stateTv.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.stateTv.setBackgroundResource(R.drawable.item_followed_bg);
        } else if (fansBeen.getHadguanzhu().equals("2")) {
            holder.stateTv.setText(" + 关注");
            holder.stateTv.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.stateTv.setBackgroundResource(R.drawable.item_followed_bg);
        }

        // The listener field is read when the click happens, so a listener set after binding still
        // gets clicks. The position sent is the one captured when the row was bound.
        holder.item_follow_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnItemClickListener != null) {
                    addOnItemClickListener.onItemClickListener(position);
                }
            }
        });


    }

    /**
     * Loads path into imageView with defaultId as the placeholder and no animation. Nothing is
     * loaded when activity is null or the call is not on the main thread.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {
        if(activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();
            Glide.with(activity).load(path).apply(requestOptions)
                    .into(imageView);
        }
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

    public interface AddOnItemClickListener {

           void onItemClickListener(int position);

      }

}
