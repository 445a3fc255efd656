/*
 * Plays a video topic in a VideoView above the comment details that BaseTopicDetailsActivity
 * supplies. onCreate reads the extras and sizes the player. showTopic fills in the cover, author
 * and title, and takes the topic's video URL when none came in. play() starts the stream, starts a
 * 500 ms progress loop on the main-thread handler and counts a view; the seek bar, play button and
 * full-screen toggle then drive the same player. The show* overrides copy like, share, follow and
 * comment state into the overlay views, and onDestroy stops the loop before stopping the player.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频详情: a video topic with its player and comments. Extras: topic_id, video_url, and from
 * most callers user_id and the first frame's firstwidth / firstheight (ints), which give the
 * player's height. A play starts from the cover and is counted (Tieba/addviewcount); the bar
 * under the video pauses, seeks and goes full screen, where the author, like, comment and share
 * sit over the video.
 */
public class TopicVideoDetailsActivity extends BaseTopicDetailsActivity implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    VideoView mPlayerView;
    RelativeLayout startPlayRel;
    LinearLayout startPlayLin;
    ImageView startPlayImg;
    SeekBar mSeekBar;
    ImageView mPlayIcon;
    ImageView fullIcon;
    TextView mTextProgress;
    View mBottomView;
    ImageView loadingImg;
    RelativeLayout rl_video;
    View includeComment;
    ImageView attentionImg;
    ImageView share_imgx;
    ImageView like_imgx;
    RoundedImageView user_header_imgx;
    TextView shareNumTvx;
    TextView commentNumTvx;
    TextView likeNumTvx;
    TextView title_tv;
    TextView tv_comment;
    TextView nickname_text;

    /**
     * From the video_url extra, or from the topic's video field when the extra is empty.
     */
    private String videoUrl;
    /**
     * First-frame size from the extras, 0 when absent, which makes layoutVideo use 16:9.
     */
    private int firstWidth;
    private int firstHeight;
    /**
     * True while full screen; layoutVideo reads it, so setFull sets it before laying out again.
     */
    private boolean isFull;
    /**
     * Tied to the main looper, so the progress runnable touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Updates the seek bar and time text, then reposts itself every 500 ms until play() or
     * onDestroy removes it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_topic_video_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getIntent().getStringExtra("video_url");
        firstWidth = getIntent().getIntExtra("firstwidth", 0);
        firstHeight = getIntent().getIntExtra("firstheight", 0);
        layoutVideo();
        // All these clicks go to onClick below, which tells them apart by id.
        View[] clickable = {startPlayRel, startPlayLin, mPlayIcon, fullIcon, attentionImg, share_imgx, like_imgx,
                user_header_imgx, tv_comment};
        for (View view : clickable) {
            view.setOnClickListener(this);
        }
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlayerView.setOnPreparedListener(this);
        mPlayerView.setOnCompletionListener(this);
    }

    /** The player is as wide as the screen and as tall as the first frame's shape asks (16:9 when unknown); full screen it fills it. */
    private void layoutVideo() {
        ViewGroup.LayoutParams params = rl_video.getLayoutParams();
        if (isFull) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int width = getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080 px screen with a 720 × 1280 frame gives 1080 × 1280 / 720 = 1920
            // px; with no frame size it gives 1080 × 9 / 16 = 607 px, multiplying first so integer
            // division drops only the fraction.
            params.height = firstWidth > 0 && firstHeight > 0 ? width * firstHeight / firstWidth : width * 9 / 16;
        }
        rl_video.setLayoutParams(params);
    }

    @Override
    protected void showTopic(Map<String, Object> topic) {
        // A URL passed in the extras wins over the topic's own.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = text(topic, "video");
        }
        showImg(this, text(topic, "firstframe"), startPlayImg, R.drawable.img_loading_bg);
        showImg(this, text((Map<String, Object>) topic.get("userinfo"), "avatar"), user_header_imgx, R.drawable.default_avatar);
        title_tv.setText(replace(text(topic, "title")));
        // nickname comes from the parent class and is shown after an @.
        nickname_text.setText("@" + nickname);
        showCommentNum(text(topic, "commentnum"));
    }

    /**
     * Keeps the parent's like display and also fills in the overlay, where "1" shows the liked
     * icon.
     */
    @Override
    protected void showLike(String islikes, String num) {
        super.showLike(islikes, num);
        like_imgx.setImageResource("1".equals(islikes) ? R.drawable.likeed_icon : R.drawable.like_icon);
        likeNumTvx.setText(num);
    }

    @Override
    protected void showShareNum(String num) {
        super.showShareNum(num);
        shareNumTvx.setText(num);
    }

    /**
     * Replaces the parent's display outright, writing the count followed by 次播放 into play_num_tv.
     */
    @Override
    protected void showViewCount(String num) {
        play_num_tv.setText(num + "次播放");
    }

    @Override
    protected void showFollow(String isguanzhu) {
        super.showFollow(isguanzhu);
        // The follow button is hidden once isguanzhu is "1".
        attentionImg.setVisibility("1".equals(isguanzhu) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the overlay count is written; the parent's version is not called.
     */
    @Override
    protected void showCommentNum(String num) {
        commentNumTvx.setText(num);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_play_rel:
            case R.id.start_play_lin:
                play();
                break;
            case R.id.play_btn:
                // If the video is playing, it pauses. If the cover is still visible, nothing has
                // started yet, so play() loads the stream. Otherwise playback resumes where it
                // paused.
                if (mPlayerView.isPlaying()) {
                    mPlayerView.pause();
                    mPlayIcon.setImageResource(R.drawable.video_play_icon);
                } else if (startPlayRel.getVisibility() == View.VISIBLE) {
                    play();
                } else {
                    mPlayerView.start();
                    mPlayIcon.setImageResource(R.drawable.video_pause_icon);
                }
                break;
            case R.id.full_img:
                setFull(!isFull);
                break;
            case R.id.attention_img:
                follow();
                break;
            case R.id.share_imgx:
                share();
                break;
            case R.id.like_imgx:
                like();
                break;
            case R.id.user_header_imgx:
                goHomePage();
                break;
            // Full screen hides the comment box, so full screen is left first; then the box is
            // focused and the keyboard shown.
            case R.id.tv_comment:
                setFull(false);
                commentEdit.requestFocus();
                showKeyboard(commentEdit);
                break;
        }
    }

    private void play() {
        // Without a URL nothing happens and the cover stays up.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        startPlayRel.setVisibility(View.GONE);
        // The loading image stays until onPrepared hides it.
        loadingImg.setVisibility(View.VISIBLE);
        mPlayerView.setVideoPath(videoUrl);
        mPlayerView.start();
        mPlayIcon.setImageResource(R.drawable.video_pause_icon);
        // Removing first keeps repeated plays from running two progress loops at once.
        handler.removeCallbacks(progress);
        handler.post(progress);
        // Each call posts a view to Tieba/addviewcount with the topic and user ids, then shows the
        // returned view_count.
        addViewCount();
    }

    private void addViewCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("bbsid", topicId);
        map.put("userid", CommonSettingProvider.getId(this));
        post("Tieba/addviewcount", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                showViewCount(dataMap.get("view_count").toString());
            }
        });
    }

    /** Full screen shows only the video, with the author, like, comment and share over it. */
    private void setFull(boolean full) {
        isFull = full;
        // The details and comment bar are hidden in full screen and shown otherwise; the emoji
        // panel is closed either way.
        int details = full ? View.GONE : View.VISIBLE;
        findViewById(R.id.details_coordinator).setVisibility(details);
        includeComment.setVisibility(details);
        layout_emo.setVisibility(View.GONE);
        findViewById(R.id.video_overlay).setVisibility(full ? View.VISIBLE : View.GONE);
        // Runs after isFull is set, so the height switches between MATCH_PARENT and the frame's
        // ratio.
        layoutVideo();
    }

    private void showProgress() {
        // VideoView can report -1 for the duration before it is ready, so both values are clamped
        // to 0.
        int duration = Math.max(mPlayerView.getDuration(), 0);
        int position = Math.max(mPlayerView.getCurrentPosition(), 0);
        // The bar's range is in milliseconds, which onProgressChanged relies on when it seeks.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mTextProgress.setText(time(position) + "/" + time(duration));
    }

    /**
     * Formats milliseconds as mm:ss and drops the remainder: 125000 gives 02:05. Minutes are not
     * capped, so 3725000 gives 62:05.
     */
    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The stream is ready, so the loading image goes and the bar gets its real length.
        loadingImg.setVisibility(View.GONE);
        showProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon and bar are reset; the progress loop keeps running.
        mPlayIcon.setImageResource(R.drawable.video_play_icon);
        showProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags seek; the loop's own setProgress calls also arrive here and must
        // not.
        if (fromUser) {
            mPlayerView.seekTo(progress);
            mTextProgress.setText(time(progress) + "/" + time(seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused but not resumed on return; the user restarts it with the play button.
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
            mPlayIcon.setImageResource(R.drawable.video_play_icon);
        }
    }

    @Override
    protected void onDestroy() {
        // The loop is removed before the player is stopped, so it neither runs against a stopped
        // player nor keeps the activity referenced.
        handler.removeCallbacks(progress);
        mPlayerView.stopPlayback();
        super.onDestroy();
    }
}
