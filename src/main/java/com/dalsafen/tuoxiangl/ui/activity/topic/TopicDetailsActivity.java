package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.os.Bundle;

import com.dalsafen.tuoxiangl.ui.base.BaseActivity;

/**
 * 帖子详情: a topic with its comments. Extras: topic_id, user_id (the author's id from the lists,
 * the reader's own id from the notices).
 * <p>
 * Skeleton: its layout, views (see its $$ViewBinder) and jobs come with "Topic details".
 */
public class TopicDetailsActivity extends BaseActivity {

    private String topicId;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getStringExtra("topic_id");
        userId = getIntent().getStringExtra("user_id");
    }
}
