/*
 * Shows a pageable, pull-to-refresh list of the accounts a user follows, and opens a profile
 * screen when a row is tapped. onCreate reads the target user id from the launching intent, builds
 * the list and footer, then calls onRefresh, which resets paging and fetches page 0.
 * Swipe-to-refresh and the load-more footer both end in getFollowList. Its callback merges results
 * into the shared followBeenList, updates the footer state and toggles the empty image. The page
 * and noMore fields carry paging state between requests, and onRefresh resets both.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.FollowListAdapter;
import com.dalsafen.tuoxiangl.been.FollowBeen;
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

public class MyFollowUserListActivity  extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, FollowListAdapter.AddOnItemClickListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view)
    HeaderAndFooterRecyclerView recyclerView;

    private LoadMoreFooter loadMoreFooter;
    private List<FollowBeen> followBeenList;
    private FollowListAdapter followListAdapter;
    // 当前第几页，0代表第一页
    private int page = 0;
    /**
     * Set once a page comes back empty; while it is true onLoadMore sends no request, until
     * onRefresh clears it.
     */
    private boolean noMore;

    /**
     * Id of the user whose follow list is shown, read from the intent's "userid" extra; it stays
     * null if the extra is absent and is sent as is.
     */
    private String userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_user_list);
        ButterKnife.bind(this);
        if (getIntent()!=null)
        {
            userid = getIntent().getStringExtra("userid");
        }
        // initMyView must run before initData, because onRefresh touches refreshLayout, the footer
        // and the adapter that it creates.
        initMyView();
        initData();
    }

    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("我的关注");
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);

        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        // The footer starts disabled; the success callback moves it to endless, finished or
        // disabled once a page arrives.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
        followBeenList = new ArrayList<>();
        // The adapter gets the same list instance that the callbacks later clear and extend.
        followListAdapter = new FollowListAdapter(this,followBeenList);
        recyclerView.setAdapter(followListAdapter);
        followListAdapter.setAddOnItemClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        onRefresh();
    }

    /**
     * Posts myid (the signed-in account), userid and pageNo as JSON, tagged with this activity.
     * The parameter page shadows the field, so the success path tests the requested page while
     * onError must qualify the field to roll it back.
     */
    private void getFollowList(final int page) {

        Map<String, Object> params = new HashMap<>();
        params.put("myid", CommonSettingProvider.getId(this));
        params.put("userid", userid);
        params.put("pageNo", page);
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.forum.example/index.php/Tieba/followlist")
                .tag(this).upJson(jsonData).execute(new StringCallback() {

            public void onSuccess(String json, Call call, Response response) {
                refreshLayout.setRefreshing(false);
                List<FollowBeen> followBeens;
                Map<String, Object> dataMap = JsonUtil
                        .jsonToMap(json);
                // An empty error string marks success; any other text is shown as a toast and
                // leaves the list and footer untouched.
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    followBeens = JsonUtil.stringToArray(
                            JsonUtil.objectToJson(dataMap.get("followlist")),
                            FollowBeen[].class);
                    // An empty page means the list is exhausted. For example, if pages 0 and 1
                    // returned rows and page 2 returns none, noMore becomes true and stops further
                    // requests.
                    if (followBeens.size() == 0) {
                        noMore = true;
                    }
                    // Only a refresh (page 0) replaces existing rows; later pages append to them.
                    if (page == 0) {
                        followBeenList.clear();
                    }
                    followBeenList.addAll(followBeens);
                    followListAdapter.refreshData(followBeenList);
                    if (noMore) {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                    } else {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                    }
                    // With an empty merged list, the empty image shows and the footer is disabled,
                    // overriding the finished state set just above.
                    if (followBeenList.size() > 0) {
                        noDataImg.setVisibility(View.GONE);
                    } else {
                        noDataImg.setVisibility(View.VISIBLE);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                    }
                } else {
                    ToastUtils.show(MyFollowUserListActivity.this, error);
                }
            }

            public void onError(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                // Rolls the field back so the next load-more asks for the same page. A failed
                // request for page 2 leaves page at 1, and onLoadMore then requests 2 again.
                MyFollowUserListActivity.this.page--;
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting page and noMore before the request makes the callback clear the list and
        // re-enable loading more.
        page = 0;
        noMore = false;
        getFollowList(page);
    }

    @Override
    public void onLoadMore() {
        if (!noMore) {
            page += 1;
            getFollowList(page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClickListener(int position) {
        // get throws for an out-of-range position; this check only skips null entries. The profile
        // screen receives the followed account's id under "user_id".
        if (followBeenList.get(position) != null) {
            Intent intent = new Intent(MyFollowUserListActivity.this, HomePageActivity.class);
            intent.putExtra("user_id", followBeenList.get(position).getFollowid());
            startActivity(intent);
        }
    }
}
