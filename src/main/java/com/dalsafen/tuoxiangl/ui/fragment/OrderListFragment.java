/*
 * Shows the user's orders as a paged XRecyclerView list loaded from the orders endpoint, with a
 * placeholder shown when the list is empty. onCreateView binds the views with ButterKnife,
 * initMyView configures the recycler, and initData attaches the adapter and loading listener and
 * then starts a refresh. The refresh and load-more callbacks share page and noMore, and
 * getOrderList appends each response to orderList, which the adapter displays. Requests are tagged
 * with the fragment and cancelled in onDestroyView.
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
import com.dalsafen.tuoxiangl.adapter.OrderListAdapter;
import com.dalsafen.tuoxiangl.been.Order;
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

public class OrderListFragment extends BaseFragment {
    @Bind(R.id.order_recycl)
    XRecyclerView liveRecyclerView;
    @Bind(R.id.no_data_lin)
    LinearLayout no_data_lin;

    private OrderListAdapter orderListAdapter;
    private List<Order> orderList;
    /**
     * One-based number of the last requested page; a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Becomes true after a short or empty page, so further load-more calls only close the footer.
     */
    private boolean noMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        // Binding must come before initMyView and initData, both of which use the bound
        // liveRecyclerView.
        ButterKnife.bind(this,rootView);


        initMyView();
        initData();

        return rootView;
    }

    private void initMyView(){

        liveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        liveRecyclerView.setHasFixedSize(true);
        liveRecyclerView.setRefreshProgressStyle(22);
        liveRecyclerView.setLoadingMoreProgressStyle(7);
        liveRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

    }

    private void initData(){

        // The adapter receives this same list instance, and getOrderList changes it in place.
        orderList = new ArrayList<>();
        orderListAdapter = new OrderListAdapter(getActivity(), orderList);
        liveRecyclerView.setAdapter(orderListAdapter);
        liveRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The short delay lets the refresh animation start before the request goes out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        page = 1;
                        getOrderList(page);
                    }
                }, 10);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!noMore) {
                            page++;
                            getOrderList(page);
                        } else {
                            liveRecyclerView.loadMoreComplete();
                        }
                    }
                }, 10);

            }
        });

        // Calls the listener's onRefresh, so the first page loads through the same path as a
        // manual pull.
        liveRecyclerView.refresh();

    }

    /**
     * Sends pageNo and userid as JSON. page is final so the callbacks know which page answered.
     */
    private void getOrderList(final int page) {

        HashMap<String,Object> mData = new HashMap<>();
        mData.put("pageNo", page);
        mData.put("userid", CommonSettingProvider.getId(getActivity()));
        String json = JsonUtil.objectToJson(mData);
        OkGo.post("https://api.example/index.php/Interface/orders").tag(this).upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String responseBody, Call call, Response response) {
                liveRecyclerView.refreshComplete();

                Map<String,Object> map = JsonUtil.jsonToMap(responseBody);
                String error = map.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    List<Order> orderBeanList = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("list")),Order[].class);
                    if (orderBeanList.size() == 0) {
                        noMore = true;
                    }

                    // pageSize is inherited. With 10, a reply of 4 orders gives 4 % 10 = 4 and
                    // ends paging, while a reply of exactly 10 keeps paging open until an empty
                    // page arrives.
                    if (orderBeanList.size() % pageSize != 0) {
                        noMore = true;
                    }
                    // Page 1 is a refresh, so the old rows are replaced rather than added to.
                    if (page == 1) {
                        orderList.clear();
                    }
                    orderList.addAll(orderBeanList);
                    orderListAdapter.refreshData(orderList);
                    liveRecyclerView.loadMoreComplete();

                    // The placeholder appears only when no orders have been loaded at all.
                    if (orderList.size() > 0) {
                        no_data_lin.setVisibility(View.GONE);
                    }else {
                        no_data_lin.setVisibility(View.VISIBLE);
                    }

                }else {
                    ToastUtils.show(getActivity(), error);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                liveRecyclerView.refreshComplete();
                liveRecyclerView.loadMoreComplete();
                // The qualified name reaches the field, which the parameter page shadows. Rolling
                // back to the previous page makes the next load-more retry the failed one.
                OrderListFragment.this.page = page - 1;
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
    }

}
