/*
 * Shows the current user's integral records as a paged list with pull-to-refresh and load-more.
 * onCreateView binds the views, configures the list and wires the listeners, then triggers a
 * refresh, which leads to getIntegralList for page 1. Each response replaces or extends
 * integralList, which the adapter also holds. The fields page and noMore are the paging state
 * shared by the listeners and the callbacks. onDestroyView cancels any request still tagged with
 * this fragment.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.IntrgralListAdapter;
import com.dalsafen.tuoxiangl.been.Integral;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 积分记录列表
 **/

public class JiFenListFragment extends BaseFragment {

    @Bind(R.id.jifenList_recycl)
    XRecyclerView liveRecyclerView;
    private IntrgralListAdapter intrgralListAdapter;
    private List<Integral> integralList;
    /**
     * The page number is one-based. Refresh resets it to 1, and each load-more adds 1.
     */
    private int page = 1;
    /**
     * Set to true when a page comes back short or empty. Only a refresh clears it.
     */
    private boolean noMore;
    @Bind(R.id.no_data_lin)
    LinearLayout no_data_lin;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_jifen_list, container, false);
        // Binding must happen before initMyView and initData, or liveRecyclerView would still be
        // null there.
        ButterKnife.bind(this, v);
        initMyView();
        initData();
        return v;
    }

    private void initMyView() {
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        liveRecyclerView.setHasFixedSize(true);
        liveRecyclerView.setRefreshProgressStyle(22);
        liveRecyclerView.setLoadingMoreProgressStyle(7);
        liveRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        integralList = new ArrayList<>();
        // The adapter is given the same list instance that the network callbacks clear and append
        // to.
        intrgralListAdapter = new IntrgralListAdapter(getActivity(), integralList);
        liveRecyclerView.setAdapter(intrgralListAdapter);
        liveRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Handler() uses the current thread's looper, so the reload runs on the UI thread
                // after a 10 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        page = 1;
                        getIntegralList(page);
                    }
                }, 10);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!noMore) {
                            // The page is advanced before the request, and onError rolls it back
                            // on failure.
                            page++;
                            getIntegralList(page);
                        } else {
                            // Even with nothing left to fetch, the load-more footer has to be told
                            // it is finished, or its spinner would stay visible.
                            liveRecyclerView.loadMoreComplete();
                        }
                    }
                }, 10);
            }
        });
        // refresh() goes through onRefresh, so the first page is loaded by the same path as a
        // pull-to-refresh.
        liveRecyclerView.refresh();
    }

    /**
     * The parameter shadows the page field. The request body is JSON with userid and pageNo.
     */
    private void getIntegralList(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(getActivity()));
        params.put("pageNo", page);
        String json = JsonUtil.objectToJson(params);
        OkGo.post("https://sfd.example/index.php/Interface/getintegralrecord")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The header is stopped first, so it ends on both the success branch and
                        // the server-error branch.
                        liveRecyclerView.refreshComplete();
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        // An empty error string means success. Any other text is shown as a toast,
                        // and the list stays unchanged.
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<Integral> integralLists = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("list")), Integral[].class);
                            if (integralLists.size() == 0) {
                                noMore = true;
                            }
                            // pageSize is inherited. With a pageSize of 10, for example, 7 items
                            // give 7 % 10 = 7, so noMore becomes true. A full 10 items leave it
                            // false, so one more request is needed, and that one returns 0.
                            if (integralLists.size() % pageSize != 0) {
                                noMore = true;
                            }
                            // Page 1 replaces the list contents, and later pages are appended.
                            if (page == 1) {
                                integralList.clear();
                            }
                            integralList.addAll(integralLists);
                            intrgralListAdapter.refreshData(integralList);
                            liveRecyclerView.loadMoreComplete();
                            // The empty-state view depends on the accumulated list, not on this
                            // page alone.
                            if (integralList.size() > 0){
                                no_data_lin.setVisibility(View.GONE);
                            }else{
                                no_data_lin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        liveRecyclerView.refreshComplete();
                        liveRecyclerView.loadMoreComplete();
                        // The outer field is restored to the previous number, so the next
                        // load-more asks for the same page again. For example, if page 3 fails,
                        // the field becomes 2 and the next increment requests 3.
                        JiFenListFragment.this.page = page - 1;
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests were tagged with this fragment, so cancelling the tag stops their callbacks
        // from touching views that are gone.
        OkGo.getInstance().cancelTag(this);
    }
}
