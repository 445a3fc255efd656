/*
 * Shows a paged list of the fans of the user whose id comes in the intent, with pull-to-refresh, a
 * load-more footer and a tap that opens a fan's profile. onRefresh resets the page and end flag
 * and fetches page 0, onLoadMore fetches the next page, and the response replaces the list on page
 * 0 or appends otherwise. The footer and the empty image are updated after each successful
 * response. fansBeenList is the same list the adapter draws, so a row position indexes into it.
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
import com.dalsafen.tuoxiangl.adapter.FansListAdapter;
import com.dalsafen.tuoxiangl.been.FansBeen;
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

public class MyFansUserListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, FansListAdapter.AddOnItemClickListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view)
    HeaderAndFooterRecyclerView recyclerView;
    private List<FansBeen> fansBeenList;
    private FansListAdapter fansListAdapter;
    private LoadMoreFooter loadMoreFooter;

    /**
     * Read from the userid intent extra; it is null when the extra is absent, and it is sent in
     * the request as it is.
     */
    private String userid;
    private boolean noMore;

    /**
     * Zero-based number of the page last requested.
     */
    private int page = 0;//初始页为0

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_user_list);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            userid = getIntent().getStringExtra("userid");
        }
        initMyView();
        initData();
    }

    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("我的粉丝");

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        // The footer stays disabled until the first response sets it to endless or finished.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);

        fansBeenList = new ArrayList<>();
        fansListAdapter = new FansListAdapter(this, fansBeenList);
        recyclerView.setAdapter(this.fansListAdapter);
        fansListAdapter.setAddOnItemClickListener(this);//点击item
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        onRefresh();
    }

    /**
     * Sends the logged-in id as myid, the viewed user as userid, and the page number. The captured
     * page parameter, not the field, decides whether the response replaces or appends.
     */
    private void getFansList(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("myid", CommonSettingProvider.getId(this));
        params.put("userid", userid);
        params.put("pageNo", page);
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://forum.example/index.php/Tieba/fanslist")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        refreshLayout.setRefreshing(false);
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // An empty error string means success; any other text is shown as a toast
                        // and the list is left as it was.
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<FansBeen> fansBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("fanslist")), FansBeen[].class);
                            // An empty page sets noMore, so the footer shows finished and later
                            // onLoadMore calls do nothing.
                            if (fansBeens.size() == 0) {
                                //到底了,设置没有数据了
                                noMore = true;
                            }
                            // Page 0 replaces the list so a refresh doesn't duplicate fans.
                            if (page == 0) {
                                fansBeenList.clear();
                            }
                            fansBeenList.addAll(fansBeens);
                            fansListAdapter.refreshData(fansBeenList);

                            if (noMore) {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                            } else loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);

                            // The empty image shows only when no fans are loaded, and the footer
                            // is then disabled, overriding the state set above.
                            if (fansBeenList.size() > 0) {
                                noDataImg.setVisibility(View.GONE);
                            } else {
                                noDataImg.setVisibility(View.VISIBLE);
                                loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                            }
                        } else {
                            ToastUtils.show(MyFansUserListActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        refreshLayout.setRefreshing(false);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        // Undoes onLoadMore's increment so a retry requests the same page again.
                        MyFansUserListActivity.this.page--;
                    }
                });
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        page = 0;
        // Clearing noMore lets load-more work again after the end was reached before.
        noMore = false;
        getFansList(page);
    }

    @Override
    public void onLoadMore() {
        // After page 0 has loaded, the first call fetches page 1, the next page 2, and so on until
        // a page comes back empty.
        if (!noMore) {
            page++;
            getFansList(page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClickListener(int position) {
        // Opens the tapped fan's profile and passes their userid under the user_id extra.
        if (fansBeenList.get(position) != null){
            //跳转用户主页
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("user_id", fansBeenList.get(position).getUserid());
            startActivity(intent);
        }
    }
}
