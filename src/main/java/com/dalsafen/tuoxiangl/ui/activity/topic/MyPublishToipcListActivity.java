/*
 * Lists the topics of the current user id with pull-to-refresh and a load-more footer, and handles
 * the adapter's like, delete and pin callbacks. onRefresh and onLoadMore both go through
 * getBbsList, which replaces the list for page 0 and appends otherwise. getsettopjf runs once at
 * start and stores the two pin prices; until it succeeds the pin callbacks do nothing. Delete and
 * pin ask for confirmation first; a pin that succeeds stores the balance returned and refreshes
 * from page 0, while like and delete patch the local list and redraw it.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaAdapter3;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的帖子: the user's own topics (Tieba/getbbsbyuserid), with like, delete and the pin buttons
 * (置顶24小时 / 置顶5分钟): the price comes from Tieba/getsettopjf, the pin from Tieba/settopbbs.
 */
public class MyPublishToipcListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, TieBaAdapter3.OnClickItemListener {

    SwipeRefreshLayout refreshLayout;
    ImageView noDataImg;
    HeaderAndFooterRecyclerView recyclerView;
    /**
     * Shared with the adapter; every callback position indexes this list.
     */
    private List<TopicBeen> topicBeenList;
    private TieBaAdapter3 tieBaAdapter;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Set only when a page comes back empty; onRefresh clears it.
     */
    private boolean noMore;
    private int page = 0;
    private String needfenbi;//置顶24小时所需粉币
    private String needfenbi2;//置顶5分钟所需粉币

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba_list);
        initMyView();
        // Both requests start together, so the pin prices and the first page can arrive in either
        // order.
        getsettopjf();
        onRefresh();
    }

    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("我的帖子");
        refreshLayout = findView(R.id.refresh_layout);
        noDataImg = findView(R.id.no_data_img);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        // Disabled until the first page shows whether there are any topics.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
        topicBeenList = new ArrayList<>();
        tieBaAdapter = new TieBaAdapter3(this, topicBeenList, recyclerView);
        tieBaAdapter.setIsMyPub(true);
        recyclerView.setAdapter(tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The page parameter shadows the field; the page-0 test below uses the value passed in.
     */
    private void getBbsList(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("userid", CommonSettingProvider.getId(this));
        params.put("myid", CommonSettingProvider.getId(this));
        OkGo.post("https://api.example/index.php/Tieba/getbbsbyuserid")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner stops on any response, successful or not.
                        refreshLayout.setRefreshing(false);
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("bbslist")), TopicBeen[].class);
                            // Only an empty page ends paging. Example with 10 topics per page and
                            // 23 topics: pages 0 to 2 return 10, 10 and 3, and the footer stays
                            // endless until page 3 returns none.
                            if (topicBeens.size() == 0) {
                                noMore = true;
                            }
                            // A refresh replaces the list only here, after its response arrives,
                            // so the old items stay shown while it loads.
                            if (page == 0) {
                                topicBeenList.clear();
                            }
                            topicBeenList.addAll(topicBeens);
                            tieBaAdapter.refreshData(topicBeenList);
                            loadMoreFooter.setState(noMore ? LoadMoreFooter.STATE_FINISHED : LoadMoreFooter.STATE_ENDLESS);
                            // An empty list shows the no-data image and overrides the footer state
                            // set just above with disabled.
                            if (topicBeenList.size() > 0) {
                                noDataImg.setVisibility(View.GONE);
                            } else {
                                noDataImg.setVisibility(View.VISIBLE);
                                loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                            }
                        } else {
                            ToastUtils.show(MyPublishToipcListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        refreshLayout.setRefreshing(false);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Set by hand so the spinner also shows when onRefresh is called from onCreate or after a
        // pin, not only on a pull.
        refreshLayout.setRefreshing(true);
        page = 0;
        noMore = false;
        getBbsList(page);
    }

    @Override
    public void onLoadMore() {
        if (!noMore) {
            // page advances before the request is sent and is the argument getBbsList receives.
            page++;
            getBbsList(page);
        }
    }

    //置顶所需粉币
    private void getsettopjf() {
        OkGo.post("https://api.example/index.php/Tieba/getsettopjf")
                .tag(this)
                .upJson(JsonUtil.objectToJson(new HashMap<String, Object>()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // On an error response both prices stay null and both pin callbacks keep
                        // doing nothing.
                        if (TextUtils.isEmpty(dataMap.get("error").toString())) {
                            needfenbi = dataMap.get("needfenbi").toString();
                            needfenbi2 = dataMap.get("needfenbi2").toString();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    @Override
    public void isLike(int position) {
        if (topicBeenList.get(position) != null) {
            setLike(topicBeenList.get(position).getId(), position);
        }
    }

    @Override
    public void userHomePage(int position) {
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("user_id", topicBeenList.get(position).getUserid());
            startActivity(intent);
        }
    }

    @Override
    public void delete(int position) {
        if (topicBeenList.get(position) != null) {
            dialogDelete(position);
        }
    }

    @Override
    public void setTop(int position) {//置顶24小时
        // Type "1" is the 24-hour pin; its price must have been fetched, or the tap is ignored.
        if (topicBeenList.get(position) != null && needfenbi != null) {
            dialogSetTop(position, "1", needfenbi + "粉币成为互动头条，有效时间24小时");
        }
    }

    @Override
    public void setTop5(int position) {//置顶5分钟
        // Type "2" is the 5-minute pin, guarded the same way by needfenbi2.
        if (topicBeenList.get(position) != null && needfenbi2 != null) {
            dialogSetTop(position, "2", needfenbi2 + "粉币成为互动头条，有效时间5分钟");
        }
    }

    @Override
    public void hufen(int position) {
    }

    private void dialogSetTop(final int position, final String settoptype, String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The topic id is read at confirmation time from the current list
                        // position.
                        setTopBbs(topicBeenList.get(position).getId(), settoptype);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    //置顶帖子
    private void setTopBbs(String bbsid, String settoptype) {
        Map<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        params.put("settoptype", settoptype);
        OkGo.post("https://api.example/index.php/Tieba/settopbbs")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // The response carries the balance after paying for the pin; it is
                            // stored before the list reloads from page 0.
                            CommonSettingProvider.setFenBi(MyPublishToipcListActivity.this, dataMap.get("fenbi").toString());
                            ToastUtils.show(MyPublishToipcListActivity.this, "置顶成功！");
                            onRefresh();
                        } else {
                            ToastUtils.show(MyPublishToipcListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    private void dialogDelete(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("确认要删除吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBbs(position, topicBeenList.get(position).getId());
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void deleteBbs(final int position, String bbsid) {
        Map<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        OkGo.post("https://api.example/index.php/Tieba/deletebbs")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String error = JsonUtil.jsonToMap(s).get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // Removed locally by position; no reload follows.
                            topicBeenList.remove(position);
                            tieBaAdapter.refreshData(topicBeenList);
                        } else {
                            ToastUtils.show(MyPublishToipcListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    //点赞帖子
    private void setLike(String bbsid, final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("bbsid", bbsid);
        params.put("userid", CommonSettingProvider.getId(this));
        OkGo.post("https://api.example/index.php/Tieba/bbslikes")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            TopicBeen topicBeen = topicBeenList.get(position);
                            // islikes in the response is the new state, and the count moves one
                            // step to match. Example: givegoodnum "5" with islikes "1" becomes
                            // "6", with "0" becomes "4".
                            boolean liked = dataMap.get("islikes").toString().equals("1");
                            topicBeen.setGivegoodnum("" + (Integer.valueOf(topicBeen.getGivegoodnum()) + (liked ? 1 : -1)));
                            topicBeen.setIslikes(liked ? "1" : "0");
                            ToastUtils.show(MyPublishToipcListActivity.this, liked ? "点赞成功！" : "取消点赞！");
                            tieBaAdapter.refreshData(topicBeenList);
                        } else {
                            ToastUtils.show(MyPublishToipcListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}
