/*
 * Shows one user's public profile: a header with their details and, below it, a paged list of
 * their posts. onCreate reads the target user id from the intent and builds the header and list.
 * It then sends two independent requests: one for the profile, which fills the header views, and
 * one for page 0 of posts. Reaching the footer asks for the next page, while the adapter's item
 * callbacks drive liking and deleting posts in the shared topicBeenList. Every server reply
 * carries an error string, and the code treats the reply as a success only when that string is
 * empty; any other value is shown as a toast.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaAdapter3;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.FragmentGiftDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.SingleListViewItemActiveCalculator;
import com.dalsafen.tuoxiangl.widget.visibility.scroll.RecyclerViewItemPositionGetter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.demo.session.SessionHelper;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户主页
 */

public class HomePageActivity extends BaseActivity implements LoadMoreFooter.OnLoadMoreListener, TieBaAdapter3.OnClickItemListener {
    /**
     * Draws topicBeenList; after each change to the list, the callbacks below push it to this
     * adapter with refreshData or notifyDataSetChanged.
     */
    private TieBaAdapter3 tieBaAdapter;
    private View topView;//头部view
    /**
     * Zero-based page number last requested: onLoadMore advances it, and a failed post request
     * steps it back by one.
     */
    private int page = 0;//页码
    @Bind(R.id.home_page_recycler_view)
    HeaderAndFooterRecyclerView recyclerView;
    private LoadMoreFooter loadMoreFooter;
    private List<TopicBeen> topicBeenList;
    /**
     * Set as soon as any page comes back empty; from then on onLoadMore sends no more requests.
     */
    private boolean noMore;
    /**
     * Screen width in pixels, read in onCreate and used to stretch the intro text across the whole
     * screen.
     */
    int width;
    int height;
    private TextView sendGiftTv, followTv, integralTv, homePageTitleTv, fansNumTv, followNumTv, giftNumTv;
    private TextView homePageIntroTv;//简介
    private RoundedImageView userHeaderImg;
    /**
     * Picks the active post while the list scrolls, fed by the scroll listener set up in
     * initMyView.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state the list reported, handed to the calculator on every scroll step.
     */
    private int mScrollState;
    /**
     * Owner of the page, read from the "user_id" intent extra; it stays null if the extra is
     * absent.
     */
    private String userId;
    protected LayoutInflater mInflater;
    /**
     * Profile map from the server; it stays null until the profile reply arrives, and the chat
     * button does nothing before then.
     */
    Map<String, Object> userinfo;
    /**
     * Filled from the profile reply; the gift dialog opens only once this is non-empty.
     */
    private String nickname;
    private ImageView gender_img, home_page_top_img;
    private ImageView vip_logo_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();//屏幕宽
        mInflater = LayoutInflater.from(this);
        // The user id is read before initData so both requests carry it.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
        }
        // The content view must be set before ButterKnife.bind, because the binder looks
        // recyclerView up in this layout and fails if it is not there.
        setContentView(R.layout.activity_homepage);
        ButterKnife.bind(this);
        // initMyView must run before initData, since the request callbacks write into the header
        // views and the adapter created there.
        initMyView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initMyView() {
        setStatusBarColor(R.color.home_page_bar_color);
        isShowTitleBar(false);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);
        // Inflated without a parent and then added as the list's header, so the profile scrolls
        // away together with the posts.
        topView = mInflater.inflate(R.layout.include_home_page_top, null);
        home_page_top_img = ((ImageView) topView.findViewById(R.id.home_page_top_img));
        homePageIntroTv = ((TextView) topView.findViewById(R.id.home_page_intro_tv));
        gender_img = ((ImageView) topView.findViewById(R.id.gender_img));
        vip_logo_img = ((ImageView) topView.findViewById(R.id.vip_logo_img));
        topView.findViewById(R.id.gigt_rel).setOnClickListener(this);
        // This cast holds only if the intro's parent in the header layout is a LinearLayout; its
        // width is then forced to the screen width measured in onCreate.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) homePageIntroTv.getLayoutParams();
        params.width = width;
        homePageIntroTv.setLayoutParams(params);
        recyclerView.addHeaderView(topView);
        // The footer stays disabled until the first reply from getBbsList sets its state.
        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
        // This list is mutated in place by every request callback and then pushed to the adapter,
        // so it is the single source of the rows.
        topicBeenList = new ArrayList<>();
        tieBaAdapter = new TieBaAdapter3(this, topicBeenList, recyclerView);
        recyclerView.setAdapter(tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);

        // The position getter reads visible positions from the same layout manager and list that
        // the adapter draws into.
        mCalculator = new SingleListViewItemActiveCalculator(tieBaAdapter, new RecyclerViewItemPositionGetter(manager, recyclerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stored because onScrolled receives no state of its own, so it passes this one on
                // to the calculator.
                mScrollState = newState;

                // Only when scrolling has stopped and the adapter holds at least one item is the
                // calculator asked to settle on an item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && tieBaAdapter.getItemCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mCalculator.onScrolled(mScrollState);
            }
        });
        userHeaderImg = (RoundedImageView) topView.findViewById(R.id.user_header_img);
        followTv = (TextView) topView.findViewById(R.id.follow_tv);
        followTv.setOnClickListener(this);
        sendGiftTv = (TextView) topView.findViewById(R.id.send_gift_tv);
        sendGiftTv.setOnClickListener(this);
        integralTv = (TextView) topView.findViewById(R.id.integral_tv);
        homePageTitleTv = (TextView) topView.findViewById(R.id.home_page_title_tv);
        fansNumTv = (TextView) topView.findViewById(R.id.fans_num_tv);
        followNumTv = (TextView) topView.findViewById(R.id.follow_num_tv);
        giftNumTv = (TextView) topView.findViewById(R.id.gift_num_tv);
        // The back arrow, chat button and fan and follow counts all send their clicks to onClick
        // below, as do the gift row and the buttons set up above.
        topView.findViewById(R.id.back_home_page_img).setOnClickListener(this);
        topView.findViewById(R.id.talk_tv).setOnClickListener(this);
        fansNumTv.setOnClickListener(this);
        followNumTv.setOnClickListener(this);
    }

    private void initData() {
        // Profile and first page of posts are requested separately; either reply may come first,
        // and a failure in one does not stop the other.
        getUserInfo();
        getBbsList(page);
    }

    //获取个人信息
    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Tieba/bbsmyinfo")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // The reply must contain an error key; an empty value marks success, and
                        // any other text is shown to the user.
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            bindUserInfoData(dataMap);//人物设置绑定数据
                        } else {
                            ToastUtils.show(HomePageActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    //人物设置绑定数据
    private void bindUserInfoData(Map<String, Object> dataMap) {
        if (dataMap != null) {
            // Every userinfo field read below except getgiftnum must be present, since each one is
            // read with toString.
            userinfo = (Map<String, Object>) dataMap.get("userinfo");
            showImg(this, userinfo.get("avatar").toString(), userHeaderImg, R.drawable.default_avatar);
            homePageTitleTv.setText(userinfo.get("nickname").toString());
            nickname = userinfo.get("nickname").toString();
            homePageIntroTv.setText("简介：" + userinfo.get("introduction").toString());
            integralTv.setText(userinfo.get("goodnums").toString());
            fansNumTv.setText(userinfo.get("fansnum").toString() + " 粉丝");
            followNumTv.setText(userinfo.get("follownum").toString() + " 关注");
            // A missing gift count shows a bare 0, while a present one is wrapped in full-width
            // brackets, so 5 shows as （5）.
            if (userinfo.get("getgiftnum") != null) {
                giftNumTv.setText("（" + userinfo.get("getgiftnum").toString() + "）");
            } else {
                giftNumTv.setText("0");
            }
            String gender = userinfo.get("gender").toString();
            // An empty gender hides the icon, "男" picks the male icon, and any other value picks
            // the female icon.
            if (TextUtils.isEmpty(gender)) {
                gender_img.setVisibility(View.GONE);
            } else if (gender.equals("男")) {
                gender_img.setImageResource(R.drawable.man_icon);
            } else {
                gender_img.setImageResource(R.drawable.woman_icon);
            }
            // Only the string "1" counts as VIP: it shows the badge and tints the nickname, while
            // any other value hides the badge and resets the nickname to black.
            if (!TextUtils.isEmpty(userinfo.get("isvip").toString()) && userinfo.get("isvip").toString().equals("1")) {
                vip_logo_img.setVisibility(View.VISIBLE);
                homePageTitleTv.setTextColor(getResources().getColor(R.color.text_fenbi_rad_color));
            } else {
                vip_logo_img.setVisibility(View.GONE);
                homePageTitleTv.setTextColor(getResources().getColor(R.color.black_1));
            }
        }
    }

    //获取发表的帖子列表
    private void getBbsList(final int page) {
        // page is final so the reply callback can tell which page it answered; myid is the
        // logged-in user, unlike userid, which is the page owner.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("userid", userId);
        params.put("myid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Tieba/getbbsbyuserid")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("bbslist")), TopicBeen[].class);
                            // An empty page marks the end of the list, and noMore then blocks
                            // further onLoadMore calls.
                            if (topicBeens.size() == 0) {
                                noMore = true;
                            }
                            // Page 0 replaces the list and later pages append to it; for example,
                            // page 0 with 10 posts gives 10 rows, and page 1 with 10 more gives
                            // 20.
                            if (page == 0) {
                                topicBeenList.clear();
                            }
                            topicBeenList.addAll(topicBeens);
                            tieBaAdapter.refreshData(topicBeenList);
                            if (noMore) {//上拉加载
                                loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                            } else {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                            }
                            // If nothing has loaded at all, as when page 0 returns an empty
                            // bbslist, the footer goes back to disabled, which overrides the
                            // finished state set just above.
                            if (topicBeenList.size() <= 0) {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                            }
                        } else {
                            ToastUtils.show(HomePageActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        // Undoes the page++ done in onLoadMore, so the next load-more asks for the
                        // same page again.
                        HomePageActivity.this.page--;
                    }
                });
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // Each call advances page before sending the request; with page at 2, it sends pageNo 3.
        if (!noMore) {
            page++;
            getBbsList(page);
        }
    }

    @Override
    public void isLike(int position) {//点赞
        // Liking needs a logged-in id; with an empty id it stops here and prompts the user to log
        // in.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "请先登录后操作！");
            return;
        }
        // position indexes topicBeenList directly, so it must lie within the list's bounds.
        if (topicBeenList.get(position) != null) {
            setLike(topicBeenList.get(position).getId(), position);
        }
    }

    /**
     * This adapter callback, like setTop, setTop5 and hufen below, has no effect on this page.
     */
    @Override
    public void userHomePage(int position) {//主页

    }

    @Override
    public void delete(int position) {//删除
        if (topicBeenList.get(position) != null) {
            dialogDelete(position);
        }
    }

    @Override
    public void setTop(int position) {

    }

    @Override
    public void setTop5(int position) {

    }

    @Override
    public void hufen(int position) {

    }

    //    删除弹窗
    private void dialogDelete(final int position) {
        // One listener serves both buttons and tells them apart by which.
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The post id is read when the user confirms, at the position captured
                        // when the dialog opened.
                        deleteBbs(position, topicBeenList.get(position).getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 2);
        builder.setTitle("确认要删除吗？");
        builder.setPositiveButton("确认", dialogOnClickListener);
        builder.setNegativeButton("取消", dialogOnClickListener);
        builder.create().show();
    }

    //    删除帖子
    private void deleteBbs(final int position, String bbsid) {
        HashMap<String, Object> params = new HashMap<>();
        // bbsid names the post, and userid is the logged-in user, not the page owner.
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Tieba/deletebbs")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String error = JsonUtil.jsonToMap(s).get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // On success the post is removed at the position captured earlier and
                            // the whole list is redrawn.
                            topicBeenList.remove(position);
                            tieBaAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(HomePageActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    //点赞帖子
    private void setLike(String bbsid, final int position) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Tieba/bbslikes")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // islikes gives the state after the request: "1" means the post is now
                            // liked, so the count string rises by one (for example "12" becomes
                            // "13"); any other value lowers it by one. givegoodnum must therefore
                            // hold a decimal integer.
                            if (dataMap.get("islikes").toString().equals("1")) {
                                topicBeenList.get(position).setGivegoodnum("" + (Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) + 1));
                                topicBeenList.get(position).setIslikes("1");
                                ToastUtils.show(HomePageActivity.this, "点赞成功！");
                                tieBaAdapter.refreshData(topicBeenList);
                            } else {
                                topicBeenList.get(position).setGivegoodnum("" + (Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) - 1));
                                topicBeenList.get(position).setIslikes("0");
                                ToastUtils.show(HomePageActivity.this, "取消点赞！");
                                tieBaAdapter.refreshData(topicBeenList);
                            }
                        } else {
                            ToastUtils.show(HomePageActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; this switch then handles the header's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_home_page_img:
                finish();
                break;
            case R.id.fans_num_tv://粉丝
                Intent intentFans = new Intent(this, MyFansUserListActivity.class);
                intentFans.putExtra("userid", userId);
                startActivity(intentFans);
                break;
            case R.id.follow_num_tv://关注
                Intent intent = new Intent(this, MyFollowUserListActivity.class);
                intent.putExtra("userid", userId);
                startActivity(intent);
                break;
            case R.id.follow_tv://关注
                getFollowaction(userId);
                break;
            case R.id.gigt_rel://礼物
                Intent intentGift = new Intent(this, GiftListActivity.class);
                intentGift.putExtra("userid", userId);
                startActivity(intentGift);
                break;
            case R.id.send_gift_tv://赠送礼物
                // The gift dialog needs the nickname, so it opens only after the profile has
                // loaded.
                if (!TextUtils.isEmpty(nickname)) {
                    FragmentGiftDialog.newInstance(nickname, userId).show(getSupportFragmentManager(), "dialog");
                }
                break;
            case R.id.talk_tv://私信
                // A non-null userinfo shows the profile has loaded before chat is offered.
                if (userinfo != null) {
                    onChat(userId);
                }
                break;
        }
    }

    /**
     * 点击聊天
     */
    private void onChat(String account) {
        // Chatting with yourself is refused by comparing against the logged-in id; otherwise the
        // account is lowercased before the session opens.
        if (account.equals(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "不能给自己发消息呢！");
            return;
        }
        SessionHelper.startP2PSession(this, account.toLowerCase());
        Log.d("onChat id=", account);
    }

    //关注
    private void getFollowaction(String followid) {
        HashMap<String, Object> params = new HashMap<>();
        // followid is the page owner and userid the logged-in user; the reply's isguanzhu reports
        // the resulting follow state.
        params.put("followid", followid);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Tieba/followaction")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // "1" means the user is now followed, so the button switches to the
                            // followed label and background; any other value restores the follow
                            // prompt.
                            if (dataMap.get("isguanzhu").toString().equals("1")) {
                                followTv.setText("已关注");
                                followTv.setBackgroundResource(R.drawable.followed_bg);
                                ToastUtils.show(HomePageActivity.this, "已关注！");
                            } else {
                                followTv.setText("+ 关注");
                                followTv.setBackgroundResource(R.drawable.follow_bg);
                                ToastUtils.show(HomePageActivity.this, "取消关注！");
                            }
                        } else {
                            ToastUtils.show(HomePageActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}
