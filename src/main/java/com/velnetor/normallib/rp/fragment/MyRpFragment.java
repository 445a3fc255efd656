/*
 * Loads the user's red-packet history into a list with a summary header on top. BaseFragment calls
 * initView, initListener and initData, and initData needs the listView from initView to add the
 * header and adapter. loadNextPage is the single way to fetch. The items list is shared with the
 * adapter, while page, pageCount and loading decide whether another request may go out. Each reply
 * appends rows, rewrites the header totals and updates the empty message.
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
import com.velnetor.normallib.rp.http.model.RpHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packets the user received (argument "index" 0) or sent (1): the totals in a header, then
 * the packets, a page more each time the list is scrolled to its end.
 */
public class MyRpFragment extends BaseFragment {

    /**
     * 0 selects the received header and fields, and 1 the sent ones. The same value is sent as the
     * request's index.
     */
    private int index;
    private String userId, thirdToken;
    private ListView listView;
    private View header;
    private TextView emptyView;
    /**
     * This is the list the adapter draws from, so appending here and calling notifyDataSetChanged
     * shows the new rows.
     */
    private final List<RpHistoryModel.Item> items = new ArrayList<>();
    private HistoryAdapter adapter;
    /**
     * The number of pages loaded so far. The next request asks for page + 1.
     */
    private int page = 0;
    /**
     * Starts at 1 so the first load passes the guard. After each reply, it holds the server's page
     * count.
     */
    private int pageCount = 1;
    /**
     * True while a request is out. onScroll fires again and again at the bottom, and this keeps it
     * from sending the same page twice.
     */
    private boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_fragment_red_packet_history;
    }

    @Override
    public void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_rp);
    }

    @Override
    public void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 10 rows including the header, 4 as the first visible and 6
                // visible, 4 + 6 >= 10 asks for a page. The header is counted, so the guard in
                // loadNextPage is what keeps extra calls out.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle args) {
        // Without arguments, index stays 0 (the received list) and the user id and token stay
        // null.
        if (args != null) {
            index = args.getInt("index");
            userId = args.getString("userId");
            thirdToken = args.getString("thirdToken");
        }
        // Inflated against listView with attachToRoot false, so it gets list layout params but is
        // attached only by addHeaderView.
        header = LayoutInflater.from(activity).inflate(index == 0 ? R.layout.jrmf_rp_header_receive_rp
                : R.layout.jrmf_rp_header_send_rp, listView, false);
        // The header cannot be selected. The adapter's positions start after it, because the list
        // offsets them by the header.
        listView.addHeaderView(header, null, false);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        loadNextPage();
    }

    private void loadNextPage() {
        // Stops after the last page. For example, with pageCount 3 and page 3, no request is made.
        if (loading || page >= pageCount) {
            return;
        }
        loading = true;
        RpHttpManager.getRpHistory(activity, userId, thirdToken, index, page + 1, new OkHttpModelCallBack<RpHistoryModel>() {
            @Override
            public void onSuccess(RpHistoryModel model) {
                loading = false;
                // The page number advances only on success, so a failed page is asked for again
                // the next time the list is scrolled to its end.
                page++;
                // A count of 0 or 1 here ends paging after this reply.
                pageCount = model.pageCount;
                // The totals are rewritten with every page's reply.
                showTotals(model);
                if (model.list != null) {
                    items.addAll(model.list);
                }
                adapter.notifyDataSetChanged();
                // The empty text is decided only after a reply arrives, and it is shown when no
                // rows have been loaded yet.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String errMsg) {
                // Clearing the flag lets the next scroll retry. The toast is shown only while the
                // fragment is still attached.
                loading = false;
                if (isAdded()) {
                    ToastUtil.showToast(activity, errMsg);
                }
            }
        });
    }

    private void showTotals(RpHistoryModel model) {
        ((TextView) header.findViewById(R.id.tv_money)).setText(model.totalMoney);
        // Only the received header has a best-packet count. The sent header shows just the number
        // of packets.
        if (index == 0) {
            ((TextView) header.findViewById(R.id.tv_receiveRpNum)).setText(String.valueOf(model.totalNum));
            ((TextView) header.findViewById(R.id.tv_receiveBestRpNum)).setText(String.valueOf(model.bestNum));
        } else {
            ((TextView) header.findViewById(R.id.tv_sendRpNum)).setText(String.valueOf(model.totalNum));
        }
    }

    private class HistoryAdapter extends BaseListAdapter<RpHistoryModel.Item> {
        HistoryAdapter() {
            super(activity, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.jrmf_rp_item_rp_history, parent, false);
            }
            // The position already excludes the header, so it indexes items directly.
            RpHistoryModel.Item item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.money + "元");
            ((TextView) convertView.findViewById(R.id.tv_rp_time)).setText(item.time);
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(item.status);
            // A reused row gets every field set again, so no text is left over from an earlier
            // item.
            return convertView;
        }
    }
}
