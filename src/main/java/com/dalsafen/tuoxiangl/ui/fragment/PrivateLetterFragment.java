/*
 * Lists the user's private message threads from the mymessage endpoint, with swipe-to-refresh and
 * a load-more footer, and opens a chat when a thread is tapped. onRefresh resets page and noMore
 * and fetches page 1, while the footer's onLoadMore fetches the next page. Both go through
 * getMyMessageList, which fills workData, the list the adapter shows. A broadcast receiver for the
 * "talk.to.me" action and onResume both trigger a full refresh. The receiver is registered in
 * initMyView and unregistered in onDestroyView, which also cancels pending requests tagged with
 * the fragment.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.PrivateLetterAdapter;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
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

public class PrivateLetterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreFooter.OnLoadMoreListener, PrivateLetterAdapter.AddOnItemClickListener {

    HeaderAndFooterRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private PrivateLetterAdapter adapter;
    private LoadMoreFooter loadMoreFooter;
    private static int pagesize = 10;
    /**
     * One-based number of the last requested page.
     */
    private int page = 1;
    /**
     * Set only when a page comes back empty. It switches the footer to finished and blocks
     * onLoadMore.
     */
    private boolean noMore;
    View rootView;
    private List<Map<String,Object>> workData;
    private Receiver receiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_letter, container, false);

        initMyView();
        initData();

        return rootView;
    }

    private void initMyView(){
        // Registered each time the view is created and paired with unregisterReceiver in
        // onDestroyView.
        getContext().registerReceiver(receiver = new Receiver(),getIntentFilter());

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (HeaderAndFooterRecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        loadMoreFooter = new LoadMoreFooter(getActivity(), recyclerView, this);
        // The footer starts disabled and is switched on only after a successful page.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);

        workData = new ArrayList<>();
        adapter = new PrivateLetterAdapter(getActivity(), workData);
        adapter.setAddOnItemClickListener(this);
        recyclerView.setAdapter(adapter);


        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);

    }

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("talk.to.me");
        return filter;
    }

    private void initData(){

        // Loads the first page. onResume calls onRefresh as well, so the first display sends page
        // 1 twice.
        onRefresh();
    }

    /**
     * Sends pageNo and userId as JSON. page is final so each callback handles the page it asked
     * for.
     */
    private void  getMyMessageList(final int page) {

        HashMap<String,Object> mData = new HashMap<>();
        mData.put("pageNo", page);
        mData.put("userId", CommonSettingProvider.getId(getActivity()));
        String json = JsonUtil.objectToJson(mData);

        OkGo.post("https://api.example/index.php/Tieba/mymessage").tag(this).upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String responseBody, Call call, Response response) {
                refreshLayout.setRefreshing(false);

                Map<String,Object> map = JsonUtil.jsonToMap(responseBody);
                // A reply without a list is treated as failure, and the server's error text is
                // shown instead.
                if (map.get("list") != null) {
                    List<Map<String,Object>> studentBeanList =(List<Map<String,Object>>) map.get("list");
                    if (studentBeanList.size() == 0) {
                        noMore = true;
                    }

                    // Page 1 replaces the rows; later pages are appended.
                    if (page == 1) {
                        workData.clear();
                    }

                    workData.addAll(studentBeanList);
                    adapter.refreshData(workData);

                    // The footer shows finished after an empty page and endless otherwise. When
                    // nothing is listed at all, the disabled state set below overrides both.
                    if (noMore) {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                    } else {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                    }

                    if (workData.size() <= 0) {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);

                    }
                }else {
                    Toast.makeText(getActivity(), (String) map.get("error"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                refreshLayout.setRefreshing(false);
                // Rolls the counter back so the next load-more retries the failed page, and the
                // footer shows the failed state.
                PrivateLetterFragment.this.page = page - 1;
                loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Shows the spinner here because this method also runs from initData, onResume and the
        // receiver, not only from a swipe.
        refreshLayout.setRefreshing(true);
        page = 1;
        noMore = false;
        getMyMessageList(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onLoadMore() {
        // Once noMore is set, requests stop until a refresh clears it.
        if (!noMore) {

            page++;
            getMyMessageList(page);
        }
    }

    @Override
    public void onItemClickListener(int position) {

        Map<String, Object> dataMap = workData.get(position);
        String avatar = dataMap.get("avatar").toString();
        String id = dataMap.get("send_id").toString();
        String nickname = dataMap.get("nickname").toString();
        String count = dataMap.get("count").toString();

        // The thread's send_id is the account used to open the chat.
        onChat(id);

    }

    private void onChat(String account){

        // An id equal to the signed-in user's own id gets a toast instead of a chat. Any other id
        // is lowercased before the session starts.
        if (account.equals(CommonSettingProvider.getId(getActivity()))){

            ToastUtils.show(getActivity(), "不能给自己发消息呢！");

        }else {

            SessionHelper.startP2PSession(getActivity(), account.toLowerCase());
        }

    }

    /**
     * Any broadcast with the registered action reloads the list from page 1.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    }

}
