/*
 * Shows the user's money movements of one type in a paged list. newInstance packs the user id,
 * token and type into arguments, which initData reads before the first request. loadNextPage is
 * the only fetch. It is started once by initData and again by the scroll listener whenever the
 * last row comes into view, and it is gated by the loading flag and by page against pageCount.
 * Replies append to the items list that the adapter shares, and the empty message follows that
 * list.
 */
package com.velnetor.normallib.rp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.adapter.BaseListAdapter;
import com.velnetor.normallib.base.fragment.BaseFragment;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.TradeHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The money movements of the user's red packets of one kind (type 0 all, 1 in, 2 out), a page
 * more each time the list is scrolled to its end.
 */
public class TradeHistoryFragment extends BaseFragment {

    /**
     * Both are sent with every request, and they come only from the arguments.
     */
    private String userId, thirdToken;
    /**
     * 0, 1 or 2, passed through unchanged as the request's type.
     */
    private int type;
    private ListView listView;
    private TextView emptyView;
    /**
     * Shared with TradeAdapter, so appending here plus notifyDataSetChanged adds rows.
     */
    private final List<TradeHistoryModel.Item> items = new ArrayList<>();
    private TradeAdapter adapter;
    private int page = 0;
    /**
     * Begins at 1 so the first call passes the guard, and is then replaced by the server's count.
     */
    private int pageCount = 1;
    /**
     * Set while a request is out, so repeated onScroll calls at the bottom do not ask for the same
     * page twice.
     */
    private boolean loading;

    /**
     * initData reads these arguments without a null check, so the fragment expects to be created
     * through this method.
     */
    public static TradeHistoryFragment newInstance(String userId, String thirdToken, int type) {
        TradeHistoryFragment fragment = new TradeHistoryFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("thirdToken", thirdToken);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_fragment_trade_detail;
    }

    @Override
    public void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_trade);
    }

    @Override
    public void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 20 rows, 15 as the first visible and 5 visible, 15 + 5 >= 20
                // triggers a load. The totalItemCount > 0 test skips the moment before any rows
                // exist.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle args) {
        userId = args.getString("userId");
        thirdToken = args.getString("thirdToken");
        type = args.getInt("type");
        adapter = new TradeAdapter();
        // Set before the first load, so the reply's notifyDataSetChanged has an adapter to
        // refresh.
        listView.setAdapter(adapter);
        loadNextPage();
    }

    private void loadNextPage() {
        // For example, once page reaches a pageCount of 2, no further request is sent.
        if (loading || page >= pageCount) {
            return;
        }
        loading = true;
        // Pages are asked from 1, so the first call sends page + 1 = 1. The activity is passed as
        // the tag.
        RpHttpManager.getTradeHistory(activity, userId, thirdToken, type, page + 1, new OkHttpModelCallBack<TradeHistoryModel>() {
            @Override
            public void onSuccess(TradeHistoryModel model) {
                loading = false;
                // Advances only on success, so a failed page is asked for again on the next scroll
                // to the end.
                page++;
                pageCount = model.pageCount;
                if (model.list != null) {
                    items.addAll(model.list);
                }
                adapter.notifyDataSetChanged();
                // Shown only when no row at all has been loaded.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String errMsg) {
                // Reset so that scrolling can retry. No toast appears once the fragment is
                // detached.
                loading = false;
                if (isAdded()) {
                    ToastUtil.showToast(activity, errMsg);
                }
            }
        });
    }

    private class TradeAdapter extends BaseListAdapter<TradeHistoryModel.Item> {
        TradeAdapter() {
            super(activity, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.jrmf_rp_item_trade_history, parent, false);
            }
            // Every field is set again, so a reused row never shows an earlier item's text.
            TradeHistoryModel.Item item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_tradeType)).setText(item.tradeType);
            ((TextView) convertView.findViewById(R.id.tv_tradeMoney)).setText(item.tradeMoney);
            ((TextView) convertView.findViewById(R.id.tv_tradeTime)).setText(item.tradeTime);
            ((TextView) convertView.findViewById(R.id.tv_tradeState)).setText(item.tradeState);
            return convertView;
        }
    }
}
