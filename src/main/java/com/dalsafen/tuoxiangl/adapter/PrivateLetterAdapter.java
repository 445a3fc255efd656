/*
 * Shows conversation rows built from maps, each with an avatar, nickname, latest content, time and
 * an unread-count badge. Row taps go to an optional AddOnItemClickListener. Each map needs
 * non-null values under avatar, nickname, count, content and ctime, because onBindViewHolder calls
 * toString on each. refreshData replaces the list and redraws, and avatars are loaded through
 * showHeader.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.HalfCircularImageView;

import java.util.List;
import java.util.Map;

public class PrivateLetterAdapter extends RecyclerView.Adapter<PrivateLetterAdapter.ViewHolder> {
    private Activity activity;
    private List<Map<String,Object>> datas;
    protected LayoutInflater mInflater;

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private AddOnItemClickListener addOnItemClickListener;

    public void setAddOnItemClickListener(AddOnItemClickListener addOnItemClickListener) {
        this.addOnItemClickListener = addOnItemClickListener;
    }

    public interface AddOnItemClickListener{
        void onItemClickListener(int position);
    }


    public PrivateLetterAdapter(Activity activity,List<Map<String,Object>> datas){
        this.activity=activity;
        mInflater=LayoutInflater.from(activity);
        this.datas=datas;
    }

    public void refreshData(List<Map<String,Object>> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so an in-place change is counted at once but still needs a notify
        // call to redraw.
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= mInflater.inflate(R.layout.item_private_leter,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Map<String,Object> dataMap=datas.get(position);
        String otherHeader=dataMap.get("avatar").toString();
        String nickname=dataMap.get("nickname").toString();
        String count=dataMap.get("count").toString();
        holder.nameTv.setText(nickname);
        holder.contentTv.setText(dataMap.get("content").toString());
        holder.timeTv.setText(dataMap.get("ctime").toString());
        showHeader(activity,otherHeader, R.drawable.default_avatar,holder.headImg);
        // The badge is hidden only when count's text is exactly "0"; a count of 3, say, shows the
        // badge reading 3. Both branches set visibility because a recycled row may still have the
        // badge state of its previous item.
        if (count.equals("0")){
            holder.countTv.setVisibility(View.GONE);
        }else{
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText(count);
        }

        holder.item_private_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addOnItemClickListener != null){
                    // Reports the position captured when this row was bound.
                    addOnItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_img)
        HalfCircularImageView headImg;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.content_tv)
        TextView contentTv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.count_tv)
        TextView countTv;
        @Bind(R.id.item_private_lin)
        LinearLayout item_private_lin;

        public ViewHolder(View view){
            super(view);
            // Assigns the @Bind fields from this row view before any binding reads them.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Loads path into avatarImg with defaultImg as placeholder and no animation. It does nothing
     * when the context is null or the call is off the main thread, and the view then keeps its old
     * image.
     */
    protected void showHeader(final Context activity, final String path, final int defaultImg, final ImageView avatarImg) {
        if (activity==null||!Util.isOnMainThread()){
            return;
        }
        RequestOptions requestOptions=new RequestOptions()
                .placeholder(defaultImg)
                .dontAnimate();
        Glide.with(activity)
                .load(path)
                .apply(requestOptions)
                .into(avatarImg);
    }

}
