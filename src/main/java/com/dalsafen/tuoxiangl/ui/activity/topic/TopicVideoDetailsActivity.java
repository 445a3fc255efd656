package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.os.Bundle;

import com.dalsafen.tuoxiangl.ui.base.BaseActivity;

/**
 * 视频详情: a video topic with its player and comments. Extras: topic_id, video_url, and from
 * most callers user_id and the first frame's firstwidth / firstheight (ints).
 * <p>
 * Skeleton: its layout, views (see its $$ViewBinder) and jobs come with "Topic details".
 */
public class TopicVideoDetailsActivity extends BaseActivity {

    private String topicId;
    private String userId;
    private String videoUrl;
    private int firstWidth;
    private int firstHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getStringExtra("topic_id");
        userId = getIntent().getStringExtra("user_id");
        videoUrl = getIntent().getStringExtra("video_url");
        firstWidth = getIntent().getIntExtra("firstwidth", 0);
        firstHeight = getIntent().getIntExtra("firstheight", 0);
    }
}
