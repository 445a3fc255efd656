/*
 * Shows a feedback conversation as two kinds of rows. A message whose uid matches the signed-in
 * user's id uses feedback_rcy_me with the user's own avatar; every other message uses
 * feedback_rcy_customer with the otherHeader avatar. Each message shows either text in a bubble
 * sized to fit, which can be copied by long press, or an image that opens ShowImagesActivity when
 * tapped. The user's id and avatar are read once from CommonSettingProvider in the constructor, so
 * later changes there do not reach an existing adapter.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.FeedBackBean;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.ShowImagesActivity;
import com.dalsafen.tuoxiangl.utils.EmojUtil;
import com.dalsafen.tuoxiangl.utils.ScreenUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈的adapter
 */

public class FeedBackAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders. They only need to differ from each other.
     */
    private static final int TYPE_ME = 0x00000008;
    private static final int TYPE_ZH = 0x00000004;
    List<FeedBackBean> lists = new ArrayList<>();
    private int padding = 50;
    private IOnClickCheckBoxDepListener checkBoxListener;
    /**
     * Start as empty strings; the constructor replaces both with values from
     * CommonSettingProvider.
     */
    private String userId = "";
    private String userHeader = "";
    private String otherHeader;
    Context context;

    /**
     * The list is stored by reference rather than copied, so items the caller adds show up after a
     * notify call.
     */
    public FeedBackAdapter(List<FeedBackBean> lists, Context context, String otherHeader) {
        this.context = context;
        this.lists = lists;
        userId = CommonSettingProvider.getId(context);
        userHeader = CommonSettingProvider.getAvatar(context);
        this.otherHeader = otherHeader;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        // Only the two known type codes produce a holder; any other code returns null. Both
        // layouts are inflated with a null parent, so their root layout attributes are not
        // resolved against the RecyclerView.
        switch (type) {
            case TYPE_ZH:
                View serviceView = LayoutInflater.from(context).inflate(R.layout.feedback_rcy_customer, null);
                holder = new ZhViewHolder(serviceView);
                break;

            case TYPE_ME:
                View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_rcy_me, null);
                holder = new EnViewHolder(myView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both branches follow one pattern. Text messages show chineseTv and hide iv_chat, and
        // image messages do the reverse. The bubble container's size is set explicitly on every
        // bind because a holder can be reused for either kind.
        if (holder.getItemViewType() == TYPE_ME) {
            if (!TextUtils.isEmpty(lists.get(position).getContent())) {
                ((EnViewHolder) holder).chineseTv.setVisibility(View.VISIBLE);
                ((EnViewHolder) holder).iv_chat.setVisibility(View.GONE);
                ((EnViewHolder) holder).chineseTv.setText(EmojUtil.replace(lists.get(position).getContent(), context));
                ((EnViewHolder) holder).timeTv.setText(lists.get(position).getCtime());

                // The bubble is the measured text size plus a fixed margin. For example, if dip2px
                // gives 80 for 40 and 40 for 20, a text measuring 200 by 60 px gets a container
                // 280 px wide and 100 px high.
                int MyWidthZh = ScreenUtil.measureWidth(((EnViewHolder) holder).chineseTv);
                //获取到Textview的高度
                int MyHeightZh = ScreenUtil.measureHeight(((EnViewHolder) holder).chineseTv);

                ViewGroup.LayoutParams params = ((EnViewHolder) holder).enTozhLin.getLayoutParams();
                params.height = ScreenUtil.dip2px(context, 20) + MyHeightZh;
                params.width = ScreenUtil.dip2px(context, 40) + MyWidthZh;
                ((EnViewHolder) holder).enTozhLin.setLayoutParams(params);

                showHeader(context, userHeader, R.drawable.default_avatar, ((EnViewHolder) holder).headerImg);

                ((EnViewHolder) holder).chineseTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press copies the bubble's text to the clipboard and shows a
                        // toast. Returning false leaves the long click unconsumed.
                        ClipboardManager cm = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(((EnViewHolder) holder).chineseTv.getText().toString());
                        ToastUtils.show(context, "复制成功");
                        return false;
                    }

                });
            } else {
                ((EnViewHolder) holder).chineseTv.setVisibility(View.GONE);
                ((EnViewHolder) holder).iv_chat.setVisibility(View.VISIBLE);
                ((EnViewHolder) holder).timeTv.setText(lists.get(position).getCtime());

                ScreenUtil.measureWidth(((EnViewHolder) holder).iv_chat);
                ScreenUtil.measureHeight(((EnViewHolder) holder).iv_chat);

                // An image bubble gets a fixed box of 100 dip wide by 160 dip high, whatever the
                // image's size.
                ViewGroup.LayoutParams params = ((EnViewHolder) holder).enTozhLin.getLayoutParams();
                params.height = ScreenUtil.dip2px(context, 160);// define the height
                params.width = ScreenUtil.dip2px(context, 100);// define the width
                ((EnViewHolder) holder).enTozhLin.setLayoutParams(params);

                // showHeader loads the avatar here and, on the next line, the message image, which
                // uses default_chat as its placeholder.
                showHeader(context, userHeader, R.drawable.default_avatar, ((EnViewHolder) holder).headerImg);
                showHeader(context, lists.get(position).getImage(), R.drawable.default_chat, ((EnViewHolder) holder).iv_chat);

                ((EnViewHolder) holder).iv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The viewer gets a list holding only this message's image, so page 0 is
                        // the one shown.
                        goToShowImg(0, lists.get(position).getImage());
                    }
                });
            }

        } else if (holder.getItemViewType() == TYPE_ZH) {
            // Same steps as the TYPE_ME branch, but it sizes zhToenLin and shows otherHeader as
            // the avatar.
            if (!TextUtils.isEmpty(lists.get(position).getContent())) {
                ((ZhViewHolder) holder).chineseTv.setVisibility(View.VISIBLE);
                ((ZhViewHolder) holder).iv_chat.setVisibility(View.GONE);
                ((ZhViewHolder) holder).chineseTv.setText(EmojUtil.replace(lists.get(position).getContent(), context));
                ((ZhViewHolder) holder).timeTv.setText(lists.get(position).getCtime());
                int MyWidthZh = ScreenUtil.measureWidth(((ZhViewHolder) holder).chineseTv);
                //获取到Textview的高度
                int MyHeightZh = ScreenUtil.measureHeight(((ZhViewHolder) holder).chineseTv);

                ViewGroup.LayoutParams params = ((ZhViewHolder) holder).zhToenLin.getLayoutParams();
                params.height = ScreenUtil.dip2px(context, 20) + MyHeightZh;
                params.width = ScreenUtil.dip2px(context, 40) + MyWidthZh;
                ((ZhViewHolder) holder).zhToenLin.setLayoutParams(params);
                showHeader(context, otherHeader, R.drawable.default_avatar, ((ZhViewHolder) holder).headerImg);

                ((ZhViewHolder) holder).chineseTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(((ZhViewHolder) holder).chineseTv.getText().toString());
                        ToastUtils.show(context, "复制成功");
                        return false;
                    }

                });
            } else {
                ((ZhViewHolder) holder).chineseTv.setVisibility(View.GONE);
                ((ZhViewHolder) holder).iv_chat.setVisibility(View.VISIBLE);
                ((ZhViewHolder) holder).chineseTv.setText(EmojUtil.replace(lists.get(position).getContent(), context));
                ((ZhViewHolder) holder).timeTv.setText(lists.get(position).getCtime());

                ScreenUtil.measureWidth(((ZhViewHolder) holder).iv_chat);
                ScreenUtil.measureHeight(((ZhViewHolder) holder).iv_chat);

                ViewGroup.LayoutParams params = ((ZhViewHolder) holder).zhToenLin.getLayoutParams();
                params.height = ScreenUtil.dip2px(context, 160);// define the height
                params.width = ScreenUtil.dip2px(context, 100);// define the width
                ((ZhViewHolder) holder).zhToenLin.setLayoutParams(params);

                showHeader(context, otherHeader, R.drawable.default_avatar, ((ZhViewHolder) holder).headerImg);
                showHeader(context, lists.get(position).getImage(), R.drawable.default_chat, ((ZhViewHolder) holder).iv_chat);

                ((ZhViewHolder) holder).iv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToShowImg(0, lists.get(position).getImage());
                    }
                });
            }
        }


    }

    /**
     * Wraps one URL in a list and starts ShowImagesActivity with the list under bundle_imageNames
     * and the start page under bundle_pagerno. The ArrayList can be cast to Serializable because
     * ArrayList implements it.
     */
    private void goToShowImg(int position, String duoImgUrlStr) {
        List<String> duoImgUrlLis = new ArrayList<String>();
        duoImgUrlLis.add(duoImgUrlStr);
        Intent intent = new Intent(context, ShowImagesActivity.class);
        Bundle bundleImg = new Bundle();
        bundleImg.putInt("bundle_pagerno", position);
        bundleImg.putSerializable("bundle_imageNames", (Serializable) duoImgUrlLis);
        intent.putExtras(bundleImg);
        context.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getUid() must be non-null because equals is called on it. The result is compared with
        // the id read in the constructor.
        return lists.get(position).getUid().equals(userId) ? TYPE_ME : TYPE_ZH;
    }

    /**
     * Loads path through Glide with defaultImg as the placeholder and no animation. It is used for
     * both avatars and message images.
     */
    public void showHeader(Context activity, String path, int defaultImg, ImageView avatarImg) {
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultImg).dontAnimate();
        Glide.with(activity).load(path).apply(requestOptions)
                .into(avatarImg);
    }
    /**
     * Holds the views of the other party's layout; its bubble container is zh_en_lin.
     */
    class ZhViewHolder extends RecyclerView.ViewHolder {
        TextView chineseTv, timeTv;
        ImageView iv_chat;
        LinearLayout zhToenLin;
        RoundedImageView headerImg;

        public ZhViewHolder(View itemView) {
            super(itemView);
            iv_chat = (ImageView) itemView.findViewById(R.id.iv_chat);
            chineseTv = (TextView) itemView.findViewById(R.id.chinese_tv);
            zhToenLin = (LinearLayout) itemView.findViewById(R.id.zh_en_lin);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            headerImg = (RoundedImageView) itemView.findViewById(R.id.header_img);
        }
    }

    /**
     * Holds the same views for the user's own layout, whose bubble container is en_zh_lin instead.
     */
    class EnViewHolder extends RecyclerView.ViewHolder {
        TextView chineseTv, timeTv;
        ImageView iv_chat;
        RoundedImageView headerImg;
        LinearLayout enTozhLin;

        public EnViewHolder(View itemView) {
            super(itemView);
            iv_chat = (ImageView) itemView.findViewById(R.id.iv_chat);
            chineseTv = (TextView) itemView.findViewById(R.id.chinese_tv);
            enTozhLin = (LinearLayout) itemView.findViewById(R.id.en_zh_lin);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            headerImg = (RoundedImageView) itemView.findViewById(R.id.header_img);
        }
    }

    public void setCheckBoxClickListener(IOnClickCheckBoxDepListener listener) {
        this.checkBoxListener = listener;
    }

    public interface IOnClickCheckBoxDepListener {
        void choice(FeedBackBean item);
    }

}
