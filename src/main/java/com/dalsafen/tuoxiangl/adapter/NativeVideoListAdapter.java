/*
 * Shows a list of EntityVideo rows, each with a thumbnail, path, duration and formatted size, and
 * lets the user pick one as the hosting Activity's result. refreshData replaces the list and its
 * cached count together. onBindViewHolder fills a ViewHolder built in onCreateViewHolder and loads
 * the thumbnail through showImg. It also installs a click handler that either rejects the clip
 * with a toast, or returns its video and cover paths through setResult and finishes the Activity.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.EntityVideo;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.utils.video.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class NativeVideoListAdapter extends RecyclerView.Adapter<NativeVideoListAdapter.ViewHolder> {
    private Activity activity;
    private List<EntityVideo> entityVideoList;
    protected LayoutInflater mInflater;
    /**
     * Cached copy of entityVideoList.size(). It must be reset whenever the list is swapped, as
     * refreshData does, or getItemCount reports a stale count. Items added to the same list in
     * place are not counted until refreshData runs.
     */
    private int size;

    public NativeVideoListAdapter(Activity activity,List<EntityVideo> entityVideoList){
        this.activity=activity;
        mInflater=LayoutInflater.from(activity);
        this.entityVideoList=entityVideoList;
        this.size=entityVideoList.size();
    }

    public void refreshData(List<EntityVideo> entityVideoList){
        this.entityVideoList=entityVideoList;
        this.size=entityVideoList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id; RecyclerView reads this only when stable ids are enabled.
        return position;
    }

    @Override
    public NativeVideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= mInflater.inflate(R.layout.item_video_upload_list,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NativeVideoListAdapter.ViewHolder holder, int position) {
        final EntityVideo entityVideo=entityVideoList.get(position);
        // getDuration is divided by 1000 before formatting, so it is read as milliseconds; for
        // example 65000 is passed on as 65.
        holder.video_duration_tv.setText(DateUtils.formattedTime(entityVideo.getDuration()/1000));
        showImg(activity,entityVideo.getThumbPath(),holder.video_cover_img,R.color.gray_e1);
        holder.video_name_tv.setText(entityVideo.getPath());
        holder.video_size_tv.setText(formatFileSize(entityVideo.getSize()));
        holder.item_video_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clips whose duration divided by 1000 is 60 or less are returned; anything
                // above that gets a toast and the Activity stays open.
                if (entityVideo.getDuration()/1000>60){
                    ToastUtils.show(activity,"请选择60秒短视频！");
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("videoPath",entityVideo.getPath());
                    intent.putExtra("coverPath",entityVideo.getThumbPath());
                    // The caller must match result code 123 and read the extras videoPath and
                    // coverPath. finish() then closes this screen right after the choice.
                    activity.setResult(123,intent);
                    activity.finish();
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView video_cover_img;
        TextView video_name_tv;
        TextView video_duration_tv;
        TextView video_size_tv;
        RelativeLayout item_video_rel;

        public ViewHolder(View view){
            super(view);
            video_cover_img=view.findViewById(R.id.video_cover_img);
            video_name_tv=view.findViewById(R.id.video_name_tv);
            video_duration_tv=view.findViewById(R.id.video_duration_tv);
            video_size_tv=view.findViewById(R.id.video_size_tv);
            item_video_rel=view.findViewById(R.id.item_video_rel);
        }
    }

    /**
     * Loads path into imageView with defaultId as the placeholder and no animation. It returns
     * without loading when activity is null or the call is off the main thread, and a recycled
     * view then keeps the image it already held.
     */
    protected void showImg(final Activity activity, final Object path, final ImageView imageView,final int defaultId) {
        if (activity == null || !Util.isOnMainThread()) {
            return;
        }
        RequestOptions requestOptions=new RequestOptions()
                .placeholder(defaultId)
                .dontAnimate();
        Glide.with(activity)
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Picks the unit by thresholds of 1024, 1024² and 1024³ and prints two decimals; for example
     * 1536 is below 1048576, so it gives 1536 / 1024 = 1.5, shown as "1.50K". The "#.00" pattern
     * has no required integer digit, so a size of 0 prints ".00B".
     */
    public String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
