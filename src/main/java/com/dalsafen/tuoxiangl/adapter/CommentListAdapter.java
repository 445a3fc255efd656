/*
 * Shows comment floors in a RecyclerView. Each row has the poster's avatar, name, time, like count
 * and text, a like icon, a VIP badge, and up to two replies, plus a "see all" line when there are
 * more. The adapter keeps no click logic of its own. Every tap is forwarded by position to a
 * single AddOnItemClickListener, which is set after construction and may stay null. The list and
 * its size are cached and change only through refreshData, which redraws every row.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.FloorBeen;
import com.dalsafen.tuoxiangl.utils.EmojUtil;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {

    private List<FloorBeen> floorBeenList;
    private Activity activity;
    protected LayoutInflater mInflater;
    /**
     * getItemCount returns this cached size, not the live list's. Edits to the list must go
     * through refreshData.
     */
    private int size;
    private AddOnItemClickListener addOnItemClickListener;
    /**
     * When set, every row shows the more button. Nothing here checks who wrote each
     * comment.
     */
    private boolean isMyPubl;

    public void setAddOnItemClickListener(AddOnItemClickListener addOnItemClickListener) {
        this.addOnItemClickListener = addOnItemClickListener;
    }

    /**
     * floorBeenList must not be null, because its size is read at once. isMyPubl is fixed for the
     * adapter's life.
     */
    public CommentListAdapter(Activity activity, List<FloorBeen> floorBeenList, boolean isMyPubl) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.floorBeenList = floorBeenList;
        this.size = floorBeenList.size();
        this.isMyPubl = isMyPubl;
    }

    public void refreshData(List<FloorBeen> floorBeenList){
        this.floorBeenList = floorBeenList;
        this.size = floorBeenList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attach set to false. This lets the
        // RecyclerView add the row itself while the layout params still fit the parent.
        View itemView = mInflater.inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // getUserinfo(), getIsdianzan() and getIsvip() are dereferenced without checks, so each
        // floor must carry all three.
        FloorBeen floorBeen = floorBeenList.get(position);

        showImg(activity,floorBeen.getUserinfo().getAvatar(),holder.userHeaderImg, R.drawable.default_avatar);
        holder.nameTv.setText(floorBeen.getUserinfo().getNickname());
        holder.timeTv.setText(floorBeen.getAddtime());
        holder.likeTv.setText(floorBeen.getZannum());
        holder.commentContentTv.setText(EmojUtil.replace(floorBeen.getContent(),activity));

        // Every visual setting below is applied in both directions. A recycled holder may still
        // show the state of the row it held before.
        if(isMyPubl){
            holder.moreImg.setVisibility(View.VISIBLE);
        }else {
            holder.moreImg.setVisibility(View.GONE);
        }

        // The like flag is compared as the string "1". Any other value, including an empty string,
        // shows the unliked icon.
        if (floorBeen.getIsdianzan().equals("1")){
            holder.likeImg.setImageResource(R.drawable.likeed_icon);
        }else {
            holder.likeImg.setImageResource(R.drawable.like_icon);
        }

        // A VIP row gets the badge and a colored name. The else branch resets both to the default
        // for recycled rows.
        if (floorBeen.getUserinfo().getIsvip().equals("1")) {
            holder.vip_logo_img.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(activity.getResources().getColor(R.color.text_fenbi_rad_color));
        } else {
            holder.vip_logo_img.setVisibility(View.GONE);
            holder.nameTv.setTextColor(activity.getResources().getColor(R.color.black_1));
        }

        // The number of replies picks the layout. With one reply, only the first line shows. With
        // two, both lines show. With three or more, the first two show plus a count line. A null
        // or empty list hides the reply area.
        if(floorBeen.getAnswerlist()!=null&&floorBeen.getAnswerlist().size()>0){
            holder.otherCommentLin.setVisibility(View.VISIBLE);
            if(floorBeen.getAnswerlist().size()==1){
                // Each line is "nickname： content".
                CharSequence firstReply = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>"+floorBeen.getAnswerlist().get(0).getAnsweruserinfo().getNickname()+"： </font> "), EmojUtil.replace(""+Html.fromHtml(floorBeen.getAnswerlist().get(0).getContent()),activity));
                holder.other1Tv.setText(firstReply);
                // other1Tv is never hidden here. Only other2Tv and the count line toggle, while
                // the container covers the no-reply case.
                holder.other2Tv.setVisibility(View.GONE);
                holder.seeMoreCommentTv.setVisibility(View.GONE);
            }else if(floorBeen.getAnswerlist().size()==2){
                // The reply content is parsed by Html.fromHtml and turned back into a plain string
                // before EmojUtil.replace. Any markup in the content is therefore dropped, while
                // the nickname keeps its blue font span.
                CharSequence firstReply = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>"+floorBeen.getAnswerlist().get(0).getAnsweruserinfo().getNickname()+"： </font> "), EmojUtil.replace(""+Html.fromHtml(floorBeen.getAnswerlist().get(0).getContent()),activity));
                CharSequence secondReply = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>"+floorBeen.getAnswerlist().get(1).getAnsweruserinfo().getNickname()+"： </font> "), EmojUtil.replace(""+Html.fromHtml(floorBeen.getAnswerlist().get(1).getContent()),activity));
                holder.other1Tv.setText(firstReply);
                holder.other2Tv.setText(secondReply);
                holder.other2Tv.setVisibility(View.VISIBLE);
                holder.seeMoreCommentTv.setVisibility(View.GONE);
            }else {
                CharSequence firstReply = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>"+floorBeen.getAnswerlist().get(0).getAnsweruserinfo().getNickname()+"： </font> "), EmojUtil.replace(""+Html.fromHtml(floorBeen.getAnswerlist().get(0).getContent()),activity));
                CharSequence secondReply = TextUtils.concat(Html.fromHtml("<font color='#006BFF'>"+floorBeen.getAnswerlist().get(1).getAnsweruserinfo().getNickname()+"： </font> "), EmojUtil.replace(""+Html.fromHtml(floorBeen.getAnswerlist().get(1).getContent()),activity));
                holder.other1Tv.setText(firstReply);
                holder.other2Tv.setText(secondReply);
                holder.other2Tv.setVisibility(View.VISIBLE);
                holder.seeMoreCommentTv.setVisibility(View.VISIBLE);
                // The count comes from getCountanswer, not from the list size. For example, five
                // replies loaded with a countanswer of 12 show two lines and "查看全部12条评论".
                holder.seeMoreCommentTv.setText("查看全部"+floorBeen.getCountanswer()+"条评论");
            }
        }else {
            // Hiding the container covers both reply lines, so their old text can stay on a
            // recycled row.
            holder.otherCommentLin.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind, so they report the position this row was bound at.
        // Taps made before setAddOnItemClickListener is called are ignored.
        holder.itemCommentLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnItemClickListener != null) {
                    addOnItemClickListener.onItemClickListener(position);
                }
            }
        });

        holder.likeLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnItemClickListener != null) {
                    addOnItemClickListener.like(position);
                }
            }
        });

        // moreImg gets a listener even when it is hidden. A GONE view receives no taps, so more()
        // fires only when isMyPubl is set.
        holder.moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnItemClickListener != null) {
                    addOnItemClickListener.more(position);
                }
            }
        });

        holder.userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addOnItemClickListener != null) {
                    addOnItemClickListener.goHomePage(position);
                }
            }
        });
    }

    /**
     * Loads path into imageView through Glide, tied to the activity's lifecycle. The defaultId
     * placeholder shows until the image arrives, with no fade-in. Nothing is loaded when activity
     * is null or the call is off the main thread, and the view then keeps whatever image it had.
     */
    protected void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {
        if (activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();
            Glide.with(activity)
                    .load(path)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    /**
     * An inner class, because it shares the adapter's package-private binder. The fields are
     * filled by the generated binder when ButterKnife.bind runs in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.user_header_img)
        RoundedImageView userHeaderImg;
        @Bind(R.id.vip_logo_img)
        ImageView vip_logo_img;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.like_tv)
        TextView likeTv;
        @Bind(R.id.more_img)
        ImageView moreImg;
        @Bind(R.id.comment_content_tv)
        TextView commentContentTv;
        @Bind(R.id.other_comment_lin)
        LinearLayout otherCommentLin;
        @Bind(R.id.other_1_tv)
        TextView other1Tv;
        @Bind(R.id.other_2_tv)
        TextView other2Tv;
        @Bind(R.id.see_more_comment_tv)
        TextView seeMoreCommentTv;
        @Bind(R.id.item_comment_lin)
        LinearLayout itemCommentLin;
        @Bind(R.id.like_lin)
        LinearLayout likeLin;
        @Bind(R.id.like_img)
        ImageView likeImg;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each callback receives the row position as it was at bind time. The receiver must look up
     * the floor in its own data.
     */
    public interface AddOnItemClickListener {
        void onItemClickListener(int position);
        void like(int position);
        void more(int position);
        void goHomePage(int position);
    }
}
