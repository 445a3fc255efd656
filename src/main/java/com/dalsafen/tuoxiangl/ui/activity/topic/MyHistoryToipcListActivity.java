/*
 * Shows the signed-in user's topic browsing history as a pageable, pull-to-refresh list. It also
 * lets the user like a topic, delete one, open the poster's profile, start a chat, or clear the
 * whole history. Paging runs from onRefresh and onLoadMore into getBbsList, whose callback merges
 * results into topicBeenList, the list the adapter was built with. Item actions arrive through
 * TieBaAdapter3's listener. Each posts a JSON request tagged with this activity, then patches
 * topicBeenList by position and refreshes the adapter. A scroll listener passes scroll state to
 * mCalculator so it can track which row is active.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaAdapter3;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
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

public class MyHistoryToipcListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,  LoadMoreFooter.OnLoadMoreListener,
        TieBaAdapter3.OnClickItemListener {

    @Bind(R.id.refresh_layout_history)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view_history)
    HeaderAndFooterRecyclerView recyclerView;

    private LoadMoreFooter loadMoreFooter;
    private List<TopicBeen> topicBeenList;
    private TieBaAdapter3 tieBaAdapter;
    // 当前第几页，0代表第一页
    private int page = 0;
    /**
     * Set once a page comes back empty; onLoadMore then does nothing until onRefresh clears it.
     */
    private boolean noMore;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        ButterKnife.bind(this);
        // initMyView must run first, because onRefresh uses the refresh layout, footer and adapter
        // that it creates.
        initMyView();
        initData();
    }

    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("浏览记录");
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);
        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
        topicBeenList = new ArrayList<>();
        // The adapter shares topicBeenList with this activity, so the in-place edits made by the
        // callbacks are what refreshData and notifyDataSetChanged redraw.
        tieBaAdapter = new TieBaAdapter3(this, topicBeenList,recyclerView);
        recyclerView.setAdapter(tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
        // The clear-history label uses this activity as its click listener, and onClick dispatches
        // by view id.
        findView(R.id.clean_data_tv).setOnClickListener(this);

        // The calculator reads item positions from the same layout manager and recycler view. It
        // is built after the adapter so it can consult it.
        mCalculator = new SingleListViewItemActiveCalculator(tieBaAdapter, new RecyclerViewItemPositionGetter(manager, recyclerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The state is stored because onScrolled receives none; every scroll step hands
                // the latest stored state to the calculator.
                mScrollState = newState;
                // Idle handling is skipped while the adapter has no items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && tieBaAdapter.getItemCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mCalculator.onScrolled(mScrollState);
            }
        });
    }

    private void initData() {
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's handling runs first; only clean_data_tv is acted on here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clean_data_tv:
                clearallhistory();
                break;
        }
    }

    /**
     * Sends only pageNo and the signed-in id. The contract matches the follow list: page 0
     * replaces rows, later pages append, and an empty page sets noMore.
     */
    private void getBbsList(final int page) {

        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.forum.example/index.php/Tieba/historylist")
                .tag(this).upJson(jsonData).execute(new StringCallback() {

            @Override
            public void onSuccess(String json, Call call, Response response) {
                refreshLayout.setRefreshing(false);
                List<TopicBeen> topicBeens;
                Map<String, Object> dataMap = JsonUtil
                        .jsonToMap(json);
                // An empty error string marks success; otherwise the text is toasted and the list
                // and footer stay as they were.
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    topicBeens = JsonUtil.stringToArray(
                            JsonUtil.objectToJson(dataMap.get("bbslist")),
                            TopicBeen[].class);
                    // For example, if pages 0 and 1 returned topics and page 2 returns none,
                    // noMore turns true and the footer shows finished.
                    if (topicBeens.size() == 0) {
                        noMore = true;
                    }
                    if (page == 0) {
                        topicBeenList.clear();
                    }
                    topicBeenList.addAll(topicBeens);
                    tieBaAdapter.refreshData(topicBeenList);
                    if (noMore) {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                    } else {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                    }

                    // An empty merged list shows the empty image and disables the footer,
                    // overriding the state set just above.
                    if (topicBeenList.size() > 0) {
                        noDataImg.setVisibility(View.GONE);
                    } else {
                        noDataImg.setVisibility(View.VISIBLE);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                    }
                } else {
                    ToastUtils.show(MyHistoryToipcListActivity.this, error);
                }

            }


            public void onError(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                // The field is qualified because the parameter page shadows it. A failed request
                // for page 3 leaves page at 2, so the next load-more asks for 3 again.
                MyHistoryToipcListActivity.this.page--;
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting both fields makes the callback clear the list and allow loading more again.
        page = 0;
        noMore = false;
        getBbsList(page);
    }

    @Override
    public void onLoadMore() {
        if (!noMore) {
            page += 1;
            getBbsList(page);
        }
    }

    @Override
    public void isLike(int position) {
        // An empty stored id means no one is signed in, so the like request is not sent.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "请先登录后操作！");
        } else {
            if (topicBeenList.get(position) != null) {
                // Passes the topic id and the row position, so the callback can patch that row's
                // count and flag.
                setLike(topicBeenList.get(position).getId(), position);
            }
        }
    }

    @Override
    public void userHomePage(int position) {
        // The profile screen receives the poster's id under "user_id".
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(MyHistoryToipcListActivity.this, HomePageActivity.class);
            intent.putExtra("user_id", topicBeenList.get(position).getUserid());
            startActivity(intent);
        }
    }

    @Override
    public void delete(int position) {
        // The row is only removed after the user confirms in the dialog and the server succeeds.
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
        // The chat target is the topic poster's user id.
        if (topicBeenList.get(position) != null) {
                TopicBeen topicBeen = topicBeenList.get(position);
                topicBeen.getUserinfo().getAvatar();
                String id = topicBeen.getUserid();
                topicBeen.getUserinfo().getNickname();
                onChat(id);
        }
    }


    //跳转聊天
    private void onChat(final String account) {
        // Messaging one's own account is refused; otherwise the id is lower-cased before the
        // one-to-one session opens.
        if (account.equals(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "不能给自己发消息呢！");
        } else {
            SessionHelper.startP2PSession(this, account.toLowerCase());
        }
    }

    private void dialogDelete(final int position) {
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {//弹出框

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // position was captured when the dialog was built; the topic id is read at
                        // that position when the user confirms.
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
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("确认要删除吗？");
        builder.setPositiveButton("确认", dialogOnClickListener);
        builder.setNegativeButton("取消", dialogOnClickListener);
        builder.create().show();
    }


    /**
     * On success removes the row at the given position and redraws the whole adapter. On a server
     * error the list is unchanged and the message is toasted.
     */
    private void deleteBbs(final int position, String bbsid) {
        Map<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.forum.example/index.php/Tieba/deletebbs")
                .tag(this).upJson(jsonData).execute(new StringCallback() {
            public void onError(Call call, Response response, Exception e) {

            }

            public void onSuccess(String json, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil
                        .jsonToMap(json);
                // An empty error string marks success, as in the other requests here.
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    topicBeenList.remove(position);
                    tieBaAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(MyHistoryToipcListActivity.this, error);
                }
            }
        });
    }


    private void setLike(String bbsid, final int position) {

        Map<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.forum.example/index.php/Tieba/bbslikes").tag(this).upJson(jsonData).execute(new StringCallback() {

            @Override
            public void onSuccess(String json, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil
                        .jsonToMap(json);
                String error = dataMap.get("error").toString();

                if (TextUtils.isEmpty(error)) {
                    // The server returns the new like state in islikes: "1" means the topic is now
                    // liked, and any other value means the like was removed.
                    if (dataMap.get("islikes").toString().equals("1")) {
                        // The like count is kept as a decimal string, so it must parse as an
                        // integer. For example, "5" becomes "6" here and "4" in the unlike branch.
                        topicBeenList.get(position).setGivegoodnum(Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) + 1 + "");
                        topicBeenList.get(position).setIslikes("1");
                        ToastUtils.show(MyHistoryToipcListActivity.this, "点赞成功！");
                        tieBaAdapter.refreshData(topicBeenList);
                    } else {
                        topicBeenList.get(position).setGivegoodnum(Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) - 1 + "");
                        topicBeenList.get(position).setIslikes("0");
                        ToastUtils.show(MyHistoryToipcListActivity.this, "取消点赞！");
                        tieBaAdapter.refreshData(topicBeenList);
                    }
                } else {
                    ToastUtils.show(MyHistoryToipcListActivity.this, error);
                }
            }

            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    //清空浏览记录
    private void clearallhistory() {
        // Sends only the signed-in id. On success, initData reloads from page 0, so the list
        // reflects the emptied history.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.forum.example/index.php/Tieba/clearallhistory").tag(this).upJson(jsonData).execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            public void onSuccess(String json, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil
                        .jsonToMap(json);
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.show(MyHistoryToipcListActivity.this, "操作成功！");
                    initData();
                } else {
                    ToastUtils.show(MyHistoryToipcListActivity.this, error);
                }
            }
        });
    }

    /**
     * Created in initMyView and used by the scroll listener, which notifies it on idle and on each
     * scroll step.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last state reported by onScrollStateChanged, passed to the calculator from onScrolled.
     */
    private int mScrollState;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
