/*
 * Lists gift records in a RecyclerView, one row per record, showing the gift picture, giver's
 * name, quantity, time and money value. The record list and its cached size are set at
 * construction and replaced together by refreshData, which redraws the list. ButterKnife fills the
 * row views when each holder is created, and rows take no clicks.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.GiftListBeen;

import java.util.List;

public class GiftListSendAdapter extends RecyclerView.Adapter<GiftListSendAdapter.ViewHolder> {
    protected LayoutInflater mInflater;
    private List<GiftListBeen> giftListBeenList;
    /**
     * Cached count that only construction and refreshData update, so a list changed in place
     * reports its old length.
     */
    private int size;
    private Activity activity;

    public GiftListSendAdapter(Activity activity, List<GiftListBeen> giftListBeenList){
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.giftListBeenList = giftListBeenList;
        size = giftListBeenList.size();
    }

    public void refreshData(List<GiftListBeen> giftListBeenList){
        this.giftListBeenList = giftListBeenList;
        this.size = giftListBeenList.size();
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
        // Because attachToRoot is false, RecyclerView adds the row itself, while the parent still
        // supplies the row's layout params.
        View itemView  = mInflater.inflate(R.layout.item_gift_list, parent,false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.gift_img)
        ImageView gift_img;
        @Bind(R.id.send_user_name_tv)
        TextView send_user_name_tv;
        @Bind(R.id.send_count_tv)
        TextView send_count_tv;
        @Bind(R.id.send_jiazhi_tv)
        TextView send_jiazhi_tv;
        @Bind(R.id.time_tv)
        TextView time_tv;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(GiftListSendAdapter.ViewHolder holder, int position) {
        GiftListBeen giftListBeen = giftListBeenList.get(position);
        // The avatar default drawable doubles as the placeholder for the gift picture.
        showImg(activity,giftListBeen.getGiftpic(),holder.gift_img,R.drawable.default_avatar);
        holder.send_user_name_tv.setText(giftListBeen.getGiveusername());
        // Count and value follow fixed labels for gifts sent and gift money value; for example, a
        // gift number of 3 shows as 送出礼物数X 3.
        holder.send_count_tv.setText("送出礼物数X " + giftListBeen.getGiftnum());
        holder.time_tv.setText(giftListBeen.getAddtime());
        holder.send_jiazhi_tv.setText("礼金价值：" + giftListBeen.getPaymoney());
    }
    /**
     * Skips the load when there is no activity or the call is off the main thread, which leaves
     * the previous picture in a reused row.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView,int defaultId) {
        if (activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();// 占位图
            Glide.with(activity).load(path).apply(requestOptions).into(imageView);
        }
    }
}
