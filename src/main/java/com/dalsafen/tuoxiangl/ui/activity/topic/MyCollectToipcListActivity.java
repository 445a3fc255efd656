/*
 * Shows a paged list of topics for the logged-in user with pull-to-refresh and a load-more footer,
 * and handles the per-row actions the adapter reports. onRefresh resets the page counter and the
 * end flag and fetches page 0, onLoadMore fetches the next page, and the response callback either
 * replaces or appends to topicBeenList before setting the footer state and the empty image.
 * topicBeenList is the same list the adapter draws, so every row callback indexes into it by
 * adapter position. The like and delete requests change that list in place and redraw, without
 * reloading from the server.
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

/**
 * Acts as its own refresh, load-more and row-click listener, so every callback runs on this
 * instance and shares its fields.
 */
public class MyCollectToipcListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, TieBaAdapter3.OnClickItemListener {

    /**
     * These fields are filled by the generated binder during ButterKnife.bind and are null before
     * that call.
     */
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view)
    HeaderAndFooterRecyclerView recyclerView;
    /**
     * Holds all loaded pages in order, and the adapter is given this same list, so a row position
     * from the adapter is an index here.
     */
    private List<TopicBeen> topicBeenList;
    private TieBaAdapter3 tieBaAdapter;
    private LoadMoreFooter loadMoreFooter;

    /**
     * Set once a page comes back empty, and it blocks onLoadMore until onRefresh clears it.
     */
    private boolean noMore;

    /**
     * Zero-based number of the page last requested.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba_list);
        // Binding must come before initMyView, which uses the bound views straight away.
        ButterKnife.bind(this);
        initMyView();
        // initData starts the first refresh, which touches the footer, list and adapter, so
        // initMyView has to run first.
        initData();
    }

    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("我的收藏");

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        // The footer starts disabled so no load-more can fire before the first page arrives; the
        // response callback later switches it to endless or finished.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);

        topicBeenList = new ArrayList<TopicBeen>();
        tieBaAdapter = new TieBaAdapter3(this, this.topicBeenList, recyclerView);

        recyclerView.setAdapter(this.tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);

        // The calculator works out the active row from the adapter and the visible positions the
        // layout manager gives, and the scroll listener below drives it.
        mCalculator = new SingleListViewItemActiveCalculator(tieBaAdapter, new RecyclerViewItemPositionGetter(manager, recyclerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stored so that onScrolled can pass the current scroll state to the calculator.
                mScrollState = newState;
                // Only recalculates once scrolling has stopped and there is at least one row, so
                // an empty list never reaches the calculator.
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

    /**
     * Both are set or updated from initMyView's scroll listener; mScrollState holds the last
     * RecyclerView scroll state constant.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;

    private void initData() {
        onRefresh();
    }

    /**
     * Posts pageNo and userid as a JSON body tagged with this activity. The callback uses the page
     * parameter captured here, not the field, to choose between replacing and appending.
     */
    private void getBbsList(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("userid", CommonSettingProvider.getId(MyCollectToipcListActivity.this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://forum.example/index.php/Tieba/collectlist")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Stops the refresh spinner before the body is examined, whatever the
                        // server said.
                        refreshLayout.setRefreshing(false);
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // An empty error string means success; any other text is shown to the user
                        // as it is.
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // The bbslist value is serialised back to JSON and parsed as an array
                            // of TopicBeen.
                            List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("bbslist")), TopicBeen[].class);
                            // An empty page marks the end: if pages 0 and 1 return rows and page 2
                            // returns none, noMore becomes true and later onLoadMore calls do
                            // nothing.
                            if (topicBeens.size() == 0) {
                                //到底了,设置没有数据了
                                noMore = true;
                            }
                            // Page 0 replaces the list, so a refresh doesn't duplicate rows; every
                            // other page appends.
                            if (page == 0) {
                                topicBeenList.clear();
                            }
                            topicBeenList.addAll(topicBeens);
                            tieBaAdapter.refreshData(topicBeenList);

                            if (noMore) {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                            } else loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);

                            // The empty image shows only when no rows are loaded at all, and the
                            // footer is then disabled, overriding the state set just above.
                            if (topicBeenList.size() > 0) {
                                noDataImg.setVisibility(View.GONE);
                            } else {
                                noDataImg.setVisibility(View.VISIBLE);
                                loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                            }
                        } else {
                            ToastUtils.show(MyCollectToipcListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Undoes the increment made by onLoadMore, so the next load-more asks for
                        // the same page again, and the footer shows the failed state.
                        refreshLayout.setRefreshing(false);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        MyCollectToipcListActivity.this.page--;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting noMore lets load-more work again after an earlier fetch reached the end.
        refreshLayout.setRefreshing(true);
        page = 0;
        noMore = false;
        getBbsList(page);
    }

    @Override
    public void onLoadMore() {
        if (!noMore) {
            page++;
            getBbsList(page);
        }
    }

    /**
     * Checks the stored user id first; when it is empty, only a toast appears and no like request
     * is sent.
     */
    @Override
    public void isLike(int position) {
        //点赞或取消点赞,需要先登录

        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "请先登录后操作！");
        } else {
            if (topicBeenList.get(position) != null) {
                setLike(topicBeenList.get(position).getId(), position);
            }
        }

    }

    /**
     * Opens the profile screen and passes the topic's userid under the user_id extra.
     */
    @Override
    public void userHomePage(int position) {
        //去用户个人主页
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("user_id", topicBeenList.get(position).getUserid());
            startActivity(intent);
        }
    }

    /**
     * Only opens a confirmation dialog; the delete request is sent from the dialog's positive
     * button.
     */
    @Override
    public void delete(int position) {

        //删除话题
        if (topicBeenList.get(position) != null) {
            dialogDelete(position);
        }

    }

    @Override
    public void setTop(int position) {
        //置顶
    }

    @Override
    public void setTop5(int position) {
    }

    /**
     * Starts a chat with the user who posted the topic at this position.
     */
    @Override
    public void hufen(int position) {
        //与发帖用户聊天
        if (topicBeenList.get(position) != null) {
            TopicBeen topicBeen = topicBeenList.get(position);
            String myHeadImg = topicBeen.getUserinfo().getAvatar();
            String toUserId = topicBeen.getUserid();
            String toUserName = topicBeen.getUserinfo().getNickname();

            onChat(toUserId);
        }
    }

    /**
     * 发起聊天
     */
    private void onChat(String account) {
        // Comparing with the logged-in id keeps a user from opening a session with their own
        // account; other accounts are lowercased before the session starts.
        if (account.equals(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "不能给自己发消息呢！");

        } else {
            SessionHelper.startP2PSession(this, account.toLowerCase());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 删除前确认
     */

    private void dialogDelete(final int position) {
        //提示
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            // The positive button deletes the topic at the position captured when the dialog was
            // built, and the negative button just closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        deleteBbs(position, topicBeenList.get(position).getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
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

    /**
     * @param position
     * @param bbsid    删除贴吧
     */
    private void deleteBbs(final int position, String bbsid) {
        // Posts bbsid and userid; on success the row is removed from the local list and all rows
        // are redrawn, and a non-empty error is shown as a toast.
        Map<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(MyCollectToipcListActivity.this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://forum.example/index.php/Tieba/deletebbs")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //删除帖子后从列表中移除
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            topicBeenList.remove(position);
                            tieBaAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtils.show(MyCollectToipcListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    /**
     * 点赞与取消点赞: 刷新整个列表
     */

    private void setLike(String bbsid, final int position) {
        //点赞或取消点赞操作: 服务端返回 islikes 表示当前状态
        /**
         * 传入两个参数:
         * bbsid  获取的贴吧id
         * userid 用户id
         * **/
        Map<String, Object> params = new HashMap<>();
        // Sends the topic id and the logged-in user id; the server answers with islikes, the like
        // state after the toggle.
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://forum.example/index.php/Tieba/bbslikes")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // An islikes of "1" means the topic is now liked and the count goes up
                            // by one; any other value means it was unliked and the count goes
                            // down. For example, a givegoodnum of "7" becomes "8" on a like and
                            // "6" on an unlike.
                            if (dataMap.get("islikes").toString().equals("1")) {
                                // The count is stored as a string, so it is parsed, adjusted and
                                // turned back into a string before the adapter redraws.
                                topicBeenList.get(position).setGivegoodnum(Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) + 1 + "");
                                topicBeenList.get(position).setIslikes("1");
                                ToastUtils.show(MyCollectToipcListActivity.this, "点赞成功！");
                                tieBaAdapter.refreshData(topicBeenList);
                            } else {
                                topicBeenList.get(position).setGivegoodnum(Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) - 1 + "");
                                topicBeenList.get(position).setIslikes("0");
                                ToastUtils.show(MyCollectToipcListActivity.this, "取消点赞！");
                                tieBaAdapter.refreshData(topicBeenList);
                            }
                        } else {
                            ToastUtils.show(MyCollectToipcListActivity.this, error);
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }
}
