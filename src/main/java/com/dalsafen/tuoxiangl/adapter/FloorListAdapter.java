/*
 * Turns a list of AnswerBeen replies into item_floor rows, each a single styled text. The text is
 * the replier's nickname in blue, then either the content directly or a "回复" part naming the
 * target, then the add time in gray on a new line. refreshData is the only place floorUserId is
 * set, and binding calls equals on it, so refreshData must run before any row is bound. Taps on
 * the text and on the more button go to an optional AddOnClickItemListener with the row's
 * position. The more button shows only when isMyPubl was true at construction.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.dalsafen.tuoxiangl.been.AnswerBeen;
import com.dalsafen.tuoxiangl.utils.EmojUtil;

import java.util.List;

public class FloorListAdapter extends RecyclerView.Adapter<FloorListAdapter.ViewHolder> {
    private Activity activity;
    protected LayoutInflater mInflater;
    private List<AnswerBeen> answerBeenList;
    /**
     * Cached list length returned by getItemCount. Only the constructor and refreshData set it.
     */
    private int size;
    private String floorUserId;
     private AddOnClickItemListener addOnClickItemListener ;


    public void setAddOnClickItemListener(AddOnClickItemListener addOnClickItemListener) {
        this.addOnClickItemListener = addOnClickItemListener;
    }

    /**
     * Fixed at construction; it sets whether more_img is visible on every row.
     */
    boolean isMyPubl;
    public FloorListAdapter(Activity activity, List<AnswerBeen> answerBeenList,boolean isMyPubl) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.answerBeenList = answerBeenList;
        size = answerBeenList.size();
        this.isMyPubl = isMyPubl;
    }

    public void refreshData(List<AnswerBeen> answerBeenList, String floorUserId) {
        this.answerBeenList = answerBeenList;
        size = answerBeenList.size();
        this.floorUserId = floorUserId;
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
        View itemView = mInflater.inflate(R.layout.item_floor, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AnswerBeen answerBeen = answerBeenList.get(position);
        // A reply whose target is the floor owner reads "A： content". Any other target adds the
        // target's name, as in "A： 回复 B : content". The time follows on its own line. The names of
        // A and the time pass through Html.fromHtml, while B's nickname is joined as plain text.
        if (floorUserId.equals(answerBeen.getTargetsuserid())) {
            CharSequence htmlContent = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>" + answerBeen.getAnsweruserinfo().getNickname() + "： </font> "), EmojUtil.replace(answerBeen.getContent(), activity), Html.fromHtml("     <br><font color='#BBBBBB'>" + answerBeen.getAddtime() + "</font> "));
            holder.floorContentTv.setText(htmlContent);
        } else {
            CharSequence htmlContent = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>" + answerBeen.getAnsweruserinfo().getNickname() + "： </font> 回复 "), answerBeen.getTargetsuserinfo().getNickname() + " : ", EmojUtil.replace(answerBeen.getContent(), activity), Html.fromHtml("     <br><font color='#BBBBBB'>" + answerBeen.getAddtime() + "</font> "));
            holder.floorContentTv.setText(htmlContent);
        }

        // The listener is read when the click happens, and the position is the one captured when
        // the row was bound.
        holder.floorContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnClickItemListener!= null){
                    addOnClickItemListener.onItemClickListener(position);
                }
            }
        });

        holder.more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnClickItemListener!= null){
                    addOnClickItemListener.more(position);
                }
            }
        });

        // Set in both branches on every bind because holders are reused across rows.
        if (isMyPubl){
            holder.more_img.setVisibility(View.VISIBLE);
        }else {
            holder.more_img.setVisibility(View.GONE);
        }


    }

    /**
     * Loads path into imageView with a placeholder and no animation. Nothing is loaded when
     * activity is null or the call is off the main thread.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {
        if(activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();
            Glide.with(activity).load(path).apply(requestOptions)
                    .into(imageView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.floor_content_tv)
        TextView floorContentTv;
        @Bind(R.id.more_img)
        ImageView more_img;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * onItemClickListener fires on a content tap and more fires on the more button; both get
     * the row position.
     */
    public interface AddOnClickItemListener {

           void onItemClickListener(int position);
            void more(int position);

    }
}
