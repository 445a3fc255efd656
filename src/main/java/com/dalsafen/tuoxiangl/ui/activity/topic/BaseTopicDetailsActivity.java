/*
 * Base for the topic detail screens. onCreate reads topic_id and user_id, binds the views, wires
 * clicks, builds the comment tabs and the emoji pad, loads the topic from Tieba/getbbsfloorlist
 * and records the visit. Every server call goes through post, which sends JSON and passes an
 * answer with an empty "error" to a Reply. The loaded topic fills the shared head, then goes to
 * showTopic. authorId starts as user_id and is replaced by the topic's own userid.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.callBack.OneKeyShareCallback;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.CommentSuccessEvent;
import com.dalsafen.tuoxiangl.event.SortEvent;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.fragment.TopicCommentListFragment;
import com.dalsafen.tuoxiangl.utils.EmojUtil;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * What the topic screen and the video screen share: the topic's head (title, author, place,
 * counts), the comment tabs, the comment bar with its emoji pager, and like, collect, follow,
 * share, report and gift. Extras: topic_id, user_id (the author's id from the lists, the reader's
 * own from the notices; the comments' owner actions show when it is the reader's).
 */
public abstract class BaseTopicDetailsActivity extends BaseActivity {

    /**
     * These views are used only after ButterKnife.bind in onCreate; nothing else in this class
     * assigns them.
     */
    AppBarLayout appbarlayout;
    TabLayout tabLayout;
    TextView followTv;
    ImageView likeImg;
    TextView likeNumTv;
    TextView share_num_tv;
    ViewPager viewPager;
    EditText commentEdit;
    TextView commentPublishTv;
    TextView topicTitleTv;
    RoundedImageView userHeaderImg;
    TextView userNameTv;
    TextView locationTv;
    ImageView btn_chat_emo;
    LinearLayout layout_emo;
    TextView play_num_tv;
    ViewPager pager_emo;

    protected String topicId;
    protected String userId;
    /**
     * True only when user_id is non-empty and equals the logged-in user's id; every comment tab
     * receives it.
     */
    protected boolean isMyPublish;
    /** The topic as getbbsfloorlist gives it (bbsinfo); null until it has come. */
    protected Map<String, Object> topic;
    /**
     * The user that follow and the avatar click act on; it equals user_id until the topic arrives.
     */
    protected String authorId;
    protected String nickname;
    /**
     * The order shown on the third tab; true means 正序.
     */
    private boolean defaultSort = true;
    private TextView collectTv;

    protected abstract int layoutId();

    /** Shows the parts of the topic that only this screen has. */
    protected abstract void showTopic(Map<String, Object> topic);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before ButterKnife.bind and every findView, since both
        // search this layout.
        setContentView(layoutId());
        ButterKnife.bind(this);
        isShowTitleBar(false);
        topicId = getIntent().getStringExtra("topic_id");
        userId = getIntent().getStringExtra("user_id");
        authorId = userId;
        // Requiring a non-empty userId keeps a missing user_id from matching an empty id when no
        // one is logged in.
        isMyPublish = !TextUtils.isEmpty(userId) && userId.equals(CommonSettingProvider.getId(this));
        collectTv = findView(R.id.collect_tv);
        // Each view in this list must exist in the layout. Clicks on all of them end in onClick
        // below, where like_img and like_num_tv both trigger a like.
        View[] clickable = {findViewById(R.id.back_img), followTv, likeImg, likeNumTv, share_num_tv,
                commentPublishTv, userHeaderImg, btn_chat_emo, collectTv, findViewById(R.id.report_tv)};
        for (View view : clickable) {
            view.setOnClickListener(this);
        }
        initTabs();
        initEmoji();
        getTopic();
        addHistory();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first, before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.follow_tv:
                follow();
                break;
            case R.id.like_img:
            case R.id.like_num_tv:
                like();
                break;
            case R.id.share_num_tv:
                share();
                break;
            case R.id.collect_tv:
                collect();
                break;
            case R.id.comment_publish_tv:
                publishComment();
                break;
            case R.id.user_header_img:
                goHomePage();
                break;
            case R.id.btn_chat_emo:
                // The emoji pad toggles between shown and gone.
                layout_emo.setVisibility(layout_emo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.report_tv:
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("objectid", topicId);
                startActivity(intent);
                break;
        }
    }

    /** Three tabs of comments: all, the author's only, and all sorted (tap it again to turn the order). */
    private void initTabs() {
        // Titles and fragments are paired by index. The third list is built with type 2 and isn't
        // limited to the author's comments.
        final String[] titles = {"全部评论", "只看楼主", "正序"};
        final Fragment[] fragments = {
                new TopicCommentListFragment(topicId, false, 0, isMyPublish),
                new TopicCommentListFragment(topicId, true, 1, isMyPublish),
                new TopicCommentListFragment(topicId, false, 2, isMyPublish)};
        // With a limit of length - 1 = 2, all three tab fragments stay alive once they have been
        // created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only reselecting the third tab flips the order: its text switches between 正序 and
                // 倒序, and a SortEvent with the new value is posted on EventBus. Selecting that tab
                // for the first time changes nothing.
                if (tab.getPosition() == 2) {
                    defaultSort = !defaultSort;
                    tab.setText(defaultSort ? "正序" : "倒序");
                    SortEvent sortEvent = new SortEvent();
                    sortEvent.setDefaultSort(defaultSort);
                    EventBus.getDefault().post(sortEvent);
                }
            }
        });
    }

    /** The emoji keyboard: one page of the emoji and a delete key. */
    private void initEmoji() {
        final GridView gridView = new GridView(this);
        // Seven columns are used, and the count is every emoji plus one, so the last cell is the
        // delete key.
        gridView.setNumColumns(7);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EmojUtil.EMOJI.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(BaseTopicDetailsActivity.this) : (ImageView) convertView;
                int size = getResources().getDimensionPixelSize(R.dimen.emoji_size);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                // Each emoji name is looked up by name as a drawable of this package; the cell
                // after the last emoji shows the delete key.
                imageView.setImageResource(position < EmojUtil.EMOJI.length
                        ? getResources().getIdentifier(EmojUtil.EMOJI[position], "drawable", getPackageName())
                        : R.drawable.emoji_delete);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Editable text = commentEdit.getText();
                int cursor = commentEdit.getSelectionStart();
                if (position < EmojUtil.EMOJI.length) {
                    // An emoji is inserted at the cursor as a backslash followed by its name,
                    // passed through replace.
                    text.insert(cursor, replace("\\" + EmojUtil.EMOJI[position]));
                } else if (cursor > 0) {
                    String before = text.toString().substring(0, cursor);
                    // When the text before the cursor ends in a backslash, "ue" and three letters
                    // or digits, all six characters go at once; otherwise one character before the
                    // cursor is removed. At position 0 nothing is deleted.
                    int start = before.matches("(?s).*\\\\ue[a-z0-9]{3}") ? cursor - 6 : cursor - 1;
                    text.delete(start, cursor);
                }
            }
        });
        pager_emo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The whole grid sits on one page.
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(gridView);
                return gridView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void getTopic() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 0);
        map.put("bbsid", topicId);
        map.put("showtype", 0);
        map.put("userid", CommonSettingProvider.getId(this));
        // Only "bbsinfo" is read from this answer.
        post("Tieba/getbbsfloorlist", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                // topic stays null until this point, which is why share does nothing before the
                // answer arrives.
                topic = (Map<String, Object>) dataMap.get("bbsinfo");
                Map<String, Object> userinfo = (Map<String, Object>) topic.get("userinfo");
                // From here on, follow and the avatar act on the topic's real author, even when
                // user_id held the reader's own id.
                authorId = text(topic, "userid");
                nickname = text(userinfo, "nickname");
                topicTitleTv.setText(replace(text(topic, "title")));
                userNameTv.setText(nickname);
                showImg(BaseTopicDetailsActivity.this, text(userinfo, "avatar"), userHeaderImg, R.drawable.default_avatar);
                String place = text(topic, "localplace");
                locationTv.setText(place);
                locationTv.setVisibility(TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
                showLike(text(topic, "islikes"), text(topic, "givegoodnum"));
                showShareNum(text(topic, "sharenum"));
                showViewCount(text(topic, "view_count"));
                showFollow(text(topic, "isguanzhu"));
                // The collect label is set only here and after collect; "1" means the topic is
                // already collected.
                collectTv.setText("1".equals(text(topic, "isshoucang")) ? "已收藏" : "收藏");
                // The subclass hook runs last, once the shared head has been filled.
                showTopic(topic);
            }
        });
    }

    /** The visit goes into the reader's history. */
    private void addHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("bbsid", topicId);
        // A null Reply means the answer is dropped without being parsed.
        post("Tieba/bbshistory", map, null);
    }

    protected void showLike(String islikes, String num) {
        likeImg.setImageResource("1".equals(islikes) ? R.drawable.likeed_icon : R.drawable.like_icon);
        likeNumTv.setText(num);
    }

    protected void showShareNum(String num) {
        share_num_tv.setText(num);
    }

    protected void showViewCount(String num) {
        // A count of "12" shows as "12次浏览".
        play_num_tv.setText(num + "次浏览");
    }

    protected void showFollow(String isguanzhu) {
        if ("1".equals(isguanzhu)) {
            followTv.setText("已关注");
            followTv.setBackgroundResource(R.drawable.details_followed_bg);
        } else {
            followTv.setText("+ 关注");
            followTv.setBackgroundResource(R.drawable.details_follow_bg);
        }
    }

    /**
     * Left empty here so a screen that shows a comment count can update it after a comment is
     * published.
     */
    protected void showCommentNum(String num) {
    }

    protected void like() {
        Map<String, Object> map = new HashMap<>();
        map.put("bbsid", topicId);
        map.put("userid", CommonSettingProvider.getId(this));
        post("Tieba/bbslikes", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                // The server returns the new like state and count after toggling, and both replace
                // what is shown.
                String islikes = dataMap.get("islikes").toString();
                showLike(islikes, dataMap.get("givegoodnum").toString());
                ToastUtils.show(BaseTopicDetailsActivity.this, "1".equals(islikes) ? "点赞成功！" : "取消点赞！");
            }
        });
    }

    private void collect() {
        Map<String, Object> map = new HashMap<>();
        map.put("bbsid", topicId);
        map.put("userid", CommonSettingProvider.getId(this));
        post("Tieba/shoucang", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                boolean collected = "1".equals(dataMap.get("isshoucang").toString());
                collectTv.setText(collected ? "已收藏" : "收藏");
                ToastUtils.show(BaseTopicDetailsActivity.this, collected ? "收藏成功！" : "取消收藏！");
            }
        });
    }

    protected void follow() {
        Map<String, Object> map = new HashMap<>();
        // followid is authorId, which is still user_id if the topic has not loaded yet.
        map.put("followid", authorId);
        map.put("userid", CommonSettingProvider.getId(this));
        post("Tieba/followaction", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                String isguanzhu = dataMap.get("isguanzhu").toString();
                showFollow(isguanzhu);
                ToastUtils.show(BaseTopicDetailsActivity.this, "1".equals(isguanzhu) ? "已关注！" : "取消关注！");
            }
        });
    }

    protected void goHomePage() {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("user_id", authorId);
        startActivity(intent);
    }

    /** Shares the topic; a finished share is counted on the topic. */
    protected void share() {
        // Sharing uses the topic's title and content, so it waits until getTopic has filled topic.
        if (topic == null) {
            return;
        }
        String url = "https://app.example/";
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(text(topic, "title"));
        oks.setTitleUrl(url);
        oks.setText(text(topic, "content"));
        oks.setImageUrl("https://app.example/Public/Home/image/150.png");
        oks.setUrl(url);
        oks.setComment(text(topic, "title"));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // The subclass keeps the base callback's toasts and 粉币 reward, then also raises the
        // topic's share count. addShareNum runs on the UI thread because its answer updates views.
        oks.setCallback(new OneKeyShareCallback(this, topicId) {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                super.onComplete(platform, action, res);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addShareNum();
                    }
                });
            }
        });
        oks.show(this);
    }

    private void addShareNum() {
        Map<String, Object> map = new HashMap<>();
        map.put("bbsid", topicId);
        map.put("userid", CommonSettingProvider.getId(this));
        post("Tieba/addsharenum", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                // The server's new count replaces the one on screen.
                showShareNum(dataMap.get("sharenum").toString());
            }
        });
    }

    private void publishComment() {
        String content = commentEdit.getText().toString();
        // A comment of only whitespace is rejected; otherwise the content is sent with its spaces
        // untouched.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.show(this, "请输入评论内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("bbsid", topicId);
        map.put("content", content);
        map.put("type", 1);
        post("Tieba/answertheothers", map, new Reply() {
            @Override
            void onSuccess(Map<String, Object> dataMap) {
                // After success, the box is cleared, the pad and keyboard are hidden and the count
                // updated. A CommentSuccessEvent is then posted on EventBus.
                commentEdit.setText("");
                layout_emo.setVisibility(View.GONE);
                hideKeyboard(commentEdit.getWindowToken());
                showCommentNum(dataMap.get("commentnum").toString());
                ToastUtils.show(BaseTopicDetailsActivity.this, "评论成功！");
                EventBus.getDefault().post(new CommentSuccessEvent());
            }
        });
    }

    /**
     * A null map or a missing key gives "", and any other value gives its toString, so a missing
     * field never stops a view from being filled.
     */
    protected static String text(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }

    /** What to do with a successful answer; an error is shown as it comes. */
    abstract static class Reply {
        abstract void onSuccess(Map<String, Object> dataMap);
    }

    protected void post(String path, Map<String, Object> params, final Reply reply) {
        OkGo.post("https://api.example/index.php/" + path)
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // When there is no Reply, or the screen is closing, the answer is dropped
                        // before parsing, so no view is touched after the screen has gone.
                        if (reply == null || isFinishing()) {
                            return;
                        }
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            reply.onSuccess(dataMap);
                        } else {
                            ToastUtils.show(BaseTopicDetailsActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}
