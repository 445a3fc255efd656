/*
 * Shows a topic from the layout given by layoutId: its text, its images in a list, and for a video
 * topic a cover that opens TopicVideoDetailsActivity. showTopic receives the topic map and refills
 * the images list, which both ImageAdapter and the image viewer read. The image ListView is sized
 * by hand to the full height of its rows. Clicks on the cover go through onClick, which passes the
 * ids, the video URL and the frame size on.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.ui.activity.ShowImagesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情: a topic with its comments. Extras: topic_id, user_id (the author's id from the lists,
 * the reader's own id from the notices). Its text shows its emoji; its images are listed one under
 * the other and open in the viewer; a video topic shows its cover, which opens the video screen.
 */
public class TopicDetailsActivity extends BaseTopicDetailsActivity {

    /**
     * Bound outside this class; onCreate uses videoTypeRel and imgListview right after
     * super.onCreate, so they must be set by then.
     */
    TextView topicContentTv;
    RelativeLayout videoTypeRel;
    ImageView videoCoverImg;
    ListView imgListview;

    /**
     * Image URLs of the current topic, in order; the adapter and the viewer intent both read this
     * one list.
     */
    private final ArrayList<String> images = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_topic_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click goes to onClick below, which opens the video screen.
        videoTypeRel.setOnClickListener(this);
        imgListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TopicDetailsActivity.this, ShowImagesActivity.class);
                Bundle bundle = new Bundle();
                // The tapped row's position is the image the viewer opens first, since rows and
                // URLs share one order.
                bundle.putInt("bundle_pagerno", position);
                bundle.putSerializable("bundle_imageNames", images);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void showTopic(Map<String, Object> topic) {
        // Empty content hides the view rather than leaving a blank line.
        String content = text(topic, "content");
        topicContentTv.setText(replace(content));
        topicContentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Only bbstype "2" shows the video cover, loaded from firstframe; any other type hides it.
        if ("2".equals(text(topic, "bbstype"))) {
            videoTypeRel.setVisibility(View.VISIBLE);
            showImg(this, text(topic, "firstframe"), videoCoverImg, R.drawable.img_loading_bg);
        } else {
            videoTypeRel.setVisibility(View.GONE);
        }
        // Cleared first, so a second showTopic does not append to the previous topic's images.
        images.clear();
        Object coverimg = topic.get("coverimg");
        // coverimg must be a list of maps, each with a ziyuanurl; anything else leaves the topic
        // with no images.
        if (coverimg instanceof List) {
            for (Object image : (List<?>) coverimg) {
                images.add(text((Map<String, Object>) image, "ziyuanurl"));
            }
        }
        imgListview.setAdapter(new ImageAdapter());
        // The list sits in the scrolling head, so it is as tall as all its images.
        int height = images.size() * (getResources().getDimensionPixelSize(R.dimen.details_image_height)
                + imgListview.getDividerHeight());
        // For example, 3 images with a 200 px row height and a 2 px divider give 3 × 202 = 606 px.
        ViewGroup.LayoutParams params = imgListview.getLayoutParams();
        params.height = height;
        imgListview.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignored while topic is null, since the video URL and frame size come from it.
        if (v.getId() == R.id.video_type_rel && topic != null) {
            Intent intent = new Intent(this, TopicVideoDetailsActivity.class);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("user_id", userId);
            intent.putExtra("video_url", text(topic, "video"));
            // The sizes are parsed and passed only when both are non-empty; otherwise the video
            // screen falls back to 16:9.
            if (!TextUtils.isEmpty(text(topic, "firstwidth")) && !TextUtils.isEmpty(text(topic, "firstheight"))) {
                intent.putExtra("firstwidth", Integer.parseInt(text(topic, "firstwidth")));
                intent.putExtra("firstheight", Integer.parseInt(text(topic, "firstheight")));
            }
            startActivity(intent);
        }
    }

    /**
     * Serves the images list as plain ImageViews, one per URL.
     */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; new rows get full width, the fixed details
            // height and centre crop.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(TopicDetailsActivity.this);
                imageView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.details_image_height)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Loaded on every bind, because a recycled view may still show another row's image.
            showImg(TopicDetailsActivity.this, getItem(position), imageView, R.drawable.img_loading_bg);
            return imageView;
        }
    }
}
