/*
 * Lists notices for the user id from CommonSettingProvider in an XRecyclerView, fetched a page at
 * a time from Api.NOTICE_URL. The refresh listener resets pageNum and noMore and asks for page 0.
 * The load-more listener asks for the next page unless noMore is set. initData's callback clears
 * the list on page 0, appends what came back, and sets noMore when a page comes back short.
 * noticeList belongs to the activity and is handed to the adapter, so both see the same items.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.NoticeMessageAdapter;
import com.dalsafen.tuoxiangl.been.Notice;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.network.Api;
import com.dalsafen.tuoxiangl.ui.activity.MyWebViewActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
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
 * 通知: the notices sent to the user (Interface/notice, pageNo from 0), with pull refresh and load
 * more; a notice with a page opens it.
 */
public class NoticeActivity extends BaseActivity implements NoticeMessageAdapter.OnItemClickListener {

    /**
     * Shared with the adapter; page 0 replaces its contents and later pages append to them.
     */
    private List<Notice> noticeList = new ArrayList<>();
    private NoticeMessageAdapter adapter;
    private XRecyclerView mRecyclerView;
    /**
     * Set once a page comes back empty or short; only a refresh clears it again.
     */
    private boolean noMore;
    /**
     * Zero-based page index sent as pageNo; raised before each load-more request.
     */
    private int pageNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notice);
        setStatusBarColor(R.color.title_bar);
        setTitle("通知");
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 4, R.color.gray_light));
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Both callbacks do their work 100 ms later, through a Handler made on the calling thread.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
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
                        // With noMore set, no request is sent, but loadMoreComplete still ends the
                        // footer's loading state.
                        if (!noMore) {
                            pageNum++;
                            initData(pageNum);
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                }, 100);
            }
        });
        adapter = new NoticeMessageAdapter(this, noticeList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Starts the first load through the refresh listener, which is why the listener is
        // attached before this call.
        mRecyclerView.refresh();
    }

    private void initData(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(this));
        params.put("pageNo", page);
        // The body is JSON with userid and pageNo; the call is tagged with this activity so OkGo
        // can cancel it by that tag.
        OkGo.post(Api.NOTICE_URL).tag(this).upJson(JsonUtil.objectToJson(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The same callback serves refresh and load more, so both loading states are ended
                // whichever one started it.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                Map<String, Object> map = JsonUtil.jsonToMap(s);
                String error = String.valueOf(map.get("error"));
                // A non-empty error is shown as a toast and this page is dropped, leaving the list
                // as it was.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(NoticeActivity.this, error);
                    return;
                }
                List<Notice> list = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("list")), Notice[].class);
                // For example, with a pageSize of 10, a page of 10 keeps load more open, while a
                // page of 7 or 0 items sets noMore.
                if (list.size() == 0 || list.size() % pageSize != 0) {
                    noMore = true;
                }
                // Page 0 only comes from a refresh, so the old items are cleared before the new
                // ones go in.
                if (page == 0) {
                    noticeList.clear();
                }
                noticeList.addAll(list);
                adapter.refreshData(noticeList);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a failed request the spinners stop and the list is left untouched.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Notice notice = noticeList.get(position);
        // Only notices with a page URL react to a tap; the URL goes to the web view as html_data,
        // with type 1 and the notice title as title_name.
        if (!TextUtils.isEmpty(notice.getPageurl())) {
            Intent intent = new Intent(this, MyWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("title_name", notice.getTitle());
            bundle.putString("html_data", notice.getPageurl());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
