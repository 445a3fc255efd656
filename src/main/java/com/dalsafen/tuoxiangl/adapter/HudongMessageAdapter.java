/*
 * Shows interaction notices in a RecyclerView. Each row has a title, a time, the sender's avatar
 * and a main picture, both pictures loaded through Glide. Row views are looked up by id once in
 * onCreateViewHolder and kept in the static holder, so binding only sets values. A tap on the row
 * and a tap on the avatar go to two different listener methods, each with the row's position. The
 * listener has to be set before any tap, since both handlers call it without checking.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Notice;

import java.util.List;

public class HudongMessageAdapter extends RecyclerView.Adapter<HudongMessageAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private List<Notice> noticeList;
    private Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled in by onCreateViewHolder, not by the holder's constructor.
         */
        TextView title_tv,time_tv,content_tv;
        ImageView iv_zhutu;
        ImageView iv_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HudongMessageAdapter(Activity activity, List<Notice> noticeList) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.noticeList = noticeList;
    }

    public void refreshData(List<Notice> noticeList){
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void userHomePage(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Reads the list's size on each call, so in-place changes are counted at once, though rows
        // redraw only after a notify call.
        return noticeList.size();
    }

    @Override
    public HudongMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_hudong, viewGroup, false);
        HudongMessageAdapter.ViewHolder viewHolder = new HudongMessageAdapter.ViewHolder(view);

        viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        viewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);
        viewHolder.title_tv = (TextView) view.findViewById(R.id.title_tv);
        viewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        viewHolder.iv_zhutu = (ImageView) view.findViewById(R.id.iv_zhutu);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HudongMessageAdapter.ViewHolder viewHolder, final int position) {
        Notice notice = noticeList.get(position);
        viewHolder.title_tv.setText(notice.getTitle());
        viewHolder.time_tv.setText(notice.getAddtime());
        // Both pictures use the default header drawable as their placeholder while loading.
        showImg(activity,notice.getHeadimgurl(),viewHolder.iv_avatar,R.drawable.icon_header_default);
        showImg(activity,notice.getImgurl(),viewHolder.iv_zhutu,R.drawable.icon_header_default);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        // The avatar's own click listener takes that tap, so tapping the avatar opens the user
        // page rather than also firing the row click.
        viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.userHomePage(position);
            }
        });
    }

    /**
     * Loads only with an activity on the main thread; otherwise the image view keeps whatever it
     * last showed.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView,int defaultId) {
        if (activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();// 占位图
            Glide.with(activity).load(path).apply(requestOptions).into(imageView);
        }
    }
}
