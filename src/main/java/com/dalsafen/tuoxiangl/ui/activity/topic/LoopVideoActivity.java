/*
 * Plays the topic videos handed over in the bundle as pages of a ViewPager, one inflated view per
 * page. The adapter's setPrimaryItem drives playback: it stops the page that was showing, starts
 * the new one, and on the last video calls loadMore, which appends the next feed page and notifies
 * the adapter. currentPage is the one view playing, and onPause and onResume pause and restart it.
 * loading and noMore keep loadMore to one request at a time and stop it after an empty page.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频轮播: the videos of the 视频 feed one a page, the shown one playing in a loop. Bundle from
 * VideoListFragment: topicBeenList (the videos loaded so far), position (the one tapped) and
 * page_nmu (the last feed page loaded; reaching the last video loads the page after it).
 */
public class LoopVideoActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<TopicBeen> topicBeenList;
    /**
     * Last feed page already loaded; loadMore asks for page + 1 and advances only when that page
     * has videos.
     */
    private int page;
    private boolean noMore;
    /**
     * True while a loadMore request is pending; cleared on success, on a server error and on a
     * network error alike.
     */
    private boolean loading;
    /**
     * View of the page now playing; null until the ViewPager first reports a primary item.
     */
    private View currentPage;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        Bundle bundle = getIntent().getExtras();
        // Copied, so pages appended here do not change the list object taken from the bundle.
        topicBeenList = new ArrayList<>((List<TopicBeen>) bundle.getSerializable("topicBeenList"));
        page = bundle.getInt("page_nmu");
        setContentView(R.layout.activity_loop_video);
        findViewById(R.id.loop_back_img).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.loop_view_pager);
        viewPager.setAdapter(new VideoPagerAdapter());
        // Set after the adapter so the ViewPager opens on the tapped video; setPrimaryItem then
        // starts it.
        viewPager.setCurrentItem(bundle.getInt("position"));
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    protected boolean setFullScreenMode() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loop_back_img) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentPage != null) {
            ((VideoView) currentPage.findViewById(R.id.loop_video_view)).pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPage != null) {
            ((VideoView) currentPage.findViewById(R.id.loop_video_view)).start();
        }
    }

    private void play(View pageView, TopicBeen topicBeen) {
        final View cover = pageView.findViewById(R.id.loop_video_cover);
        VideoView videoView = (VideoView) pageView.findViewById(R.id.loop_video_view);
        // The listener is set before the path so it is in place when preparation starts; looping
        // is turned on for the prepared player, and the cover image stays visible until then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                cover.setVisibility(View.GONE);
            }
        });
        videoView.setVideoPath(topicBeen.getVideo());
        videoView.start();
    }

    private void stop(View pageView) {
        ((VideoView) pageView.findViewById(R.id.loop_video_view)).stopPlayback();
        // Shows the cover again, so a page that is brought back shows the first-frame image until
        // play prepares the video anew.
        pageView.findViewById(R.id.loop_video_cover).setVisibility(View.VISIBLE);
    }

    /** The next page of the 视频 feed, added after the videos shown. */
    private void loadMore() {
        if (noMore || loading) {
            return;
        }
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page + 1);
        params.put("userid", CommonSettingProvider.getId(this));
        params.put("type", 2);
        OkGo.post("https://bbs.example/index.php/Tieba/bbslist")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Cleared before the error check, so a server error does not block later
                        // attempts.
                        loading = false;
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.show(LoopVideoActivity.this, error);
                            return;
                        }
                        List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("bbslist")), TopicBeen[].class);
                        // An empty page ends loading for good; a failed request leaves noMore
                        // false, so the last video becoming the shown page again retries.
                        if (topicBeens.size() == 0) {
                            noMore = true;
                        } else {
                            page++;
                            topicBeenList.addAll(topicBeens);
                            // getCount grows; the default getItemPosition keeps the existing
                            // pages, so the one playing is not rebuilt.
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        loading = false;
                    }
                });
    }

    private class VideoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topicBeenList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TopicBeen topicBeen = topicBeenList.get(position);
            // Each page gets a fresh view, and that view is the key object, which isViewFromObject
            // compares by identity.
            View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_loop_video, container, false);
            ((TextView) pageView.findViewById(R.id.loop_name_tv)).setText("@" + topicBeen.getUserinfo().getNickname());
            ((TextView) pageView.findViewById(R.id.loop_title_tv)).setText(topicBeen.getTitle());
            Glide.with(LoopVideoActivity.this).load(topicBeen.getFirstframe())
                    .into((ImageView) pageView.findViewById(R.id.loop_video_cover));
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops playback before the view leaves the pager, so a page dropped off screen does
            // not keep its player running.
            stop((View) object);
            container.removeView((View) object);
        }

        /** The page shown: it plays and the one before stops; on the last one more are loaded. */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this repeatedly for the same page; without the check the shown
            // video would be stopped and restarted each time.
            if (object == currentPage) {
                return;
            }
            if (currentPage != null) {
                stop(currentPage);
            }
            currentPage = (View) object;
            play(currentPage, topicBeenList.get(position));
            // Example: with 10 videos loaded, showing index 9 requests the next feed page.
            if (position == topicBeenList.size() - 1) {
                loadMore();
            }
        }
    }
}
