/*
 * Shows a paged list of gifts for the user id passed in the intent, loading pages over HTTP with
 * swipe-to-refresh and a load-more footer. onRefresh resets page and noMore, onLoadMore advances
 * page, and both go through getGiftList. Its callback replaces the list on page 0 and appends
 * otherwise. noMore, set from the size of each returned page, decides the footer state, and an
 * empty result shows the no-data image.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.GiftListSendAdapter;
import com.dalsafen.tuoxiangl.been.GiftListBeen;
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

public class GiftListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener {
    private List<GiftListBeen> giftListBeenList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view)
    HeaderAndFooterRecyclerView recyclerView;
    private GiftListSendAdapter giftListSendAdapter;
    private int page = 0;//页码
    private boolean noMore;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Read from the "userid" intent extra; it stays null without an intent and is put into the
     * request map as null.
     */
    private String userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        // Must run before initMyView, which uses the bound views.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            userid = getIntent().getStringExtra("userid");
        }
        initMyView();
        initData();
    }


    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("他的礼物");
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        // Disabled until the first successful response sets a state.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
        giftListBeenList = new ArrayList<>();
        giftListSendAdapter = new GiftListSendAdapter(this, giftListBeenList);
        recyclerView.setAdapter(giftListSendAdapter);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        onRefresh();
    }

    /**
     * The page parameter shadows the field: the callback tests the parameter for page 0, while
     * onError decrements the field.
     */
    private void getGiftList(final int page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        map.put("pageNo", page);
        String jsonData = JsonUtil.objectToJson(map);
        OkGo.post("https://api.example/index.php/Gift/getgiftlist")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        // The spinner stops on every successful response, whichever page was asked
                        // for.
                        refreshLayout.setRefreshing(false);
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        // An empty error string means success; any other text is shown as a toast
                        // and the list is left unchanged.
                        if (TextUtils.isEmpty(error)) {
                            List<GiftListBeen> beenList = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("getgiftlist")), GiftListBeen[].class);
                            // An empty page, or one whose size is not a multiple of pageSize,
                            // marks the end: a full page keeps loading possible, a short one stops
                            // it.
                            if (beenList.size() == 0) {
                                noMore = true;
                            }
                            if (beenList.size() % pageSize != 0) {
                                noMore = true;
                            }
                            // Page 0 comes from onRefresh, so its items replace the old ones
                            // instead of being appended.
                            if (page == 0) {
                                giftListBeenList.clear();
                            }
                            giftListBeenList.addAll(beenList);
                            giftListSendAdapter.refreshData(giftListBeenList);
                            if (noMore) {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                            } else {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                            }
                            // When nothing is listed at all, the no-data image shows and the
                            // footer is disabled, overriding the state set just above.
                            if (giftListBeenList.size() > 0) {
                                noDataImg.setVisibility(View.GONE);
                            } else {
                                noDataImg.setVisibility(View.VISIBLE);
                                loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                            }
                        } else {
                            ToastUtils.show(GiftListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        refreshLayout.setRefreshing(false);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        // Undoes the increment made in onLoadMore, so the next load asks for the
                        // same page again.
                        GiftListActivity.this.page--;
                    }
                });
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting noMore here allows loading again after an earlier end of the list.
        page = 0;
        noMore = false;
        getGiftList(page);
    }

    @Override
    public void onLoadMore() {
        // While noMore is set, load requests are ignored and page stays unchanged.
        if (!noMore) {
            page++;
            getGiftList(page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
