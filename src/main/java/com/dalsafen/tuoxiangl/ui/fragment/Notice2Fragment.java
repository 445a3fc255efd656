/*
 * Lists notices as a paged list with pull-to-refresh and load-more. The from value passed to
 * newInstance picks the server type, which then drives both the request and what a tapped item
 * opens. initView sets up the list and triggers a refresh. initData posts zero-based pages and
 * merges the results into noticeList, which the adapter shares. noMore and pageNum carry the
 * paging state between the listeners and the callbacks. onItemClick opens either a topic detail
 * screen or a web page, and pending requests are cancelled in onDestroyView.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.NoticeMessageAdapter;
import com.dalsafen.tuoxiangl.been.Notice;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.MyWebViewActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicDetailsActivity;
import com.dalsafen.tuoxiangl.ui.weiget.RecyclerViewDivider;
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
 * 公告/互动
 **/
public class Notice2Fragment extends Fragment implements View.OnClickListener, NoticeMessageAdapter.OnItemClickListener {
    private List<Notice> noticeList;
    private NoticeMessageAdapter adapter;
    /**
     * The page size against which a result is judged complete. A count that is not a multiple of
     * it marks the last page.
     */
    protected int pageSize = 10;
    private String uid;
    private View view;
    private String type;
    private int from;
    private XRecyclerView mRecyclerView;
    private boolean noMore;
    /**
     * The page index is zero-based, unlike the integral list.
     */
    private int pageNum = 0;

    /**
     * The value is stored under the key "type", and initView reads it back from that key.
     */
    public static final Notice2Fragment newInstance(int from){
        Notice2Fragment fragment = new Notice2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", from);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_notice,null);
        initView();
        return view;
    }
    private void initView() {
        noticeList = new ArrayList<>();
        uid = CommonSettingProvider.getId(getActivity());
        // The arguments come from newInstance. Only 1 and 2 are mapped, so any other value leaves
        // type null.
        from=getArguments().getInt("type");
        // For example, from 1 sends type "1" (interaction), and from 2 sends type "0"
        // (announcements).
        if(from==1){
            type = "1";
        }else if(from==2){
            type ="0";
        }
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 4, R.color.gray_light));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        // A refresh always restarts at page 0 and allows loading more again.
                        pageNum = 0;
                        initData(pageNum);
                    }
                }, 100);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!noMore) {
                            pageNum++;
                            initData(pageNum);
                        } else {
                            // With nothing left to fetch, the footer is only closed.
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                }, 100);
            }
        });
        adapter = new NoticeMessageAdapter(getActivity(), noticeList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // refresh() goes through onRefresh, so the first page is loaded after a 100 ms delay.
        mRecyclerView.refresh();
    }
    /**
     * The body carries userid, pageNo and the mapped type.
     */
    private void initData(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(getActivity()));
        params.put("pageNo", page);
        params.put("type", type);
        String json = JsonUtil.objectToJson(params);
        OkGo.post("https://sfd.example/index.php/Article/hudonglist")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The header is stopped before parsing, so it ends whether or not the
                        // server reports an error.
                        mRecyclerView.refreshComplete();
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<Notice> noticeLists = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("list")), Notice[].class);
                            if (noticeLists.size() == 0) {
                                noMore = true;
                            }
                            // With pageSize 10, a page of 10 leaves noMore false. A page of 4
                            // gives 4 % 10 = 4, which sets it.
                            if (noticeLists.size() % pageSize != 0) {
                                noMore = true;
                            }
                            // Page 0 replaces the list, and later pages append.
                            if (page == 0) {
                                noticeList.clear();
                            }
                            noticeList.addAll(noticeLists);
                            adapter.refreshData(noticeList);
                            mRecyclerView.loadMoreComplete();
                            if (noticeList.size() > 0) {

                            }

                        } else {
                            // Server error text is shown as a toast, and the list and page stay as
                            // they were.
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        // The page is rolled back so a retry asks for it again. For example, if
                        // page 2 fails, pageNum becomes 1.
                        pageNum = page - 1;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending requests tagged with this fragment before their callbacks can touch the
        // list.
        OkGo.getInstance().cancelTag(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    @Override
    public void onItemClick(int position) {
        // For interactions, only items whose listtype is "3" open a topic. orderid is passed as
        // topic_id together with the current user id. Other list types do nothing.
        if(type.equals("1")){//互动
            if(noticeList.get(position).getListtype().equals("3")){
            Intent intent =new Intent(getActivity(), TopicDetailsActivity.class);
            intent.putExtra("topic_id",noticeList.get(position).getOrderid());
            intent.putExtra("user_id", CommonSettingProvider.getId(getActivity()));
            getActivity().startActivity(intent);}
        }else{
            // For announcements, a page opens only when the item has a non-empty pageurl. The
            // title and the url are passed in a bundle with type 1.
            if(!TextUtils.isEmpty(noticeList.get(position).getPageurl())){
                Intent intentIns = new Intent(getActivity(), MyWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("title_name", noticeList.get(position).getTitle());
                bundle.putString("html_data", noticeList.get(position).getPageurl());
                intentIns.putExtras(bundle);
                startActivity(intentIns);
            }
        }

    }
}
