/*
 * Shows one page-by-page list of the wallet's trade movements. onCreateView builds the list and
 * starts the first load. load asks WalletHttpManager.getTradeHistory for the current page and
 * appends the reply's items to the list the adapter draws from. onScroll asks for the next page
 * once the last row shows. A counter stamped on each request lets startOver drop replies that
 * arrive after it has started over, so a refresh never mixes pages of two queries.
 */
package com.velnetor.normallib.wallet.deposit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.adapter.BaseListAdapter;
import com.velnetor.normallib.base.adapter.ViewHolder;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.model.TradeHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the trade history (type 0 all, 1 in, 2 out; freezeMode 1 the frozen movements). It
 * loads its first page as soon as it is shown, and the next page when the list is scrolled to
 * its end. refresh starts over with a type and mode, also before the page is shown.
 */
public class HistoryFragment extends Fragment implements AbsListView.OnScrollListener {

    private String userId;
    private String thirdToken;
    private int type;
    private int freezeMode;

    /**
     * The Activity each request is tagged with. refresh may set it before the view exists, so
     * onCreateView falls back to getActivity only when it is still null.
     */
    private Activity tag;
    private ListView listView;
    private TextView emptyView;
    private View footer;
    private TextView footerText;
    /**
     * The one list both this fragment and TradeAdapter read and change. It is cleared on startOver
     * and only ever appended to by a current reply.
     */
    private final List<TradeHistoryModel.TradeItem> items = new ArrayList<>();
    private TradeAdapter adapter;
    /** The next page to ask for; pageCount as the last reply told it. */
    private int page = 1;
    private int pageCount = 1;
    /**
     * True from the moment a request is sent until its own reply comes back. It keeps onScroll
     * from sending a second request for the same page while the first is in flight.
     */
    private boolean loading;
    /** Counts the loads, so that a reply to one a refresh replaced is dropped. */
    private int generation;

    /**
     * The arguments are read back in onCreate. A later refresh overrides type and freezeMode but
     * keeps userId and thirdToken.
     */
    public static HistoryFragment newInstance(String userId, String thirdToken, int type, int freezeMode) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        bundle.putInt("type", type);
        bundle.putInt("freezeMode", freezeMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        userId = args.getString("userId");
        thirdToken = args.getString("thirdToken");
        type = args.getInt("type");
        freezeMode = args.getInt("freezeMode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jrmf_w_fragment_trade_detail, container, false);
        listView = root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.tv_no_trade);
        footer = inflater.inflate(R.layout.jrmf_w_item_trade_history_buttom, listView, false);
        footerText = footer.findViewById(R.id.tv_title);
        // Added before setAdapter. Being not selectable, the footer (spinner and end text) is
        // never a clickable row.
        listView.addFooterView(footer, null, false);
        adapter = new TradeAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        if (tag == null) {
            tag = getActivity();
        }
        // Every new view starts from page 1, so a view recreated after the fragment was away loads
        // again from the top.
        startOver();
        return root;
    }

    /** Starts over from page 1 with this type and mode; requests are tagged with act. */
    public void refresh(Activity act, int type, int freezeMode) {
        this.tag = act;
        this.type = type;
        this.freezeMode = freezeMode;
        // Before onCreateView the adapter, footer and empty view are still null, and startOver
        // would fail. The new type and mode are kept, and onCreateView's own startOver uses them.
        if (listView != null) {
            startOver();
        }
    }

    private void startOver() {
        // Any request still in flight carries the old number and is ignored on return. loading is
        // cleared so the new query is not blocked by that stale request.
        generation++;
        loading = false;
        page = 1;
        pageCount = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        load();
    }

    private void load() {
        loading = true;
        footer.findViewById(R.id.imageview_progress_spinner).setVisibility(View.VISIBLE);
        footerText.setText(getString(R.string.jrmf_w_loading));
        // The generation this request belongs to, compared when its reply comes back.
        final int sent = generation;
        WalletHttpManager.getTradeHistory(tag, userId, thirdToken, type, freezeMode, page, new OkHttpModelCallBack<TradeHistoryModel>() {
            @Override
            public void onSuccess(TradeHistoryModel result) {
                // Also dropped once the fragment is no longer added, since getString and
                // getActivity below need an attached fragment.
                if (sent != generation || !isAdded()) {
                    return;
                }
                loading = false;
                if (result.isSuccess()) {
                    if (result.list != null) {
                        items.addAll(result.list);
                    }
                    // The page advances only on a good reply. Example: the first reply says
                    // pageCount 3, so page becomes 2; pages 2 and 3 follow, then page is 4 > 3 and
                    // onScroll stops asking.
                    pageCount = result.pageCount;
                    page++;
                } else {
                    ToastUtil.showToast(getActivity(), result.respmsg);
                }
                showFooter();
            }

            @Override
            public void onFail(String errMsg) {
                if (sent != generation || !isAdded()) {
                    return;
                }
                loading = false;
                ToastUtil.showToast(getActivity(), errMsg);
                showFooter();
            }
        });
    }

    private void showFooter() {
        adapter.notifyDataSetChanged();
        // The empty view shows only when no item came at all. A page that adds nothing to a
        // non-empty list keeps the rows.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        footer.findViewById(R.id.imageview_progress_spinner).setVisibility(View.GONE);
        // With no items the footer text stays blank and the empty view speaks instead. Otherwise
        // it tells that the end was reached.
        footerText.setText(items.isEmpty() ? "" : getString(R.string.jrmf_w_to_buttom));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // All four must hold: no request in flight, at least one item (so an empty first page
        // never loops), pages left, and the last row in view. totalItemCount counts the footer, so
        // "in view" means the footer shows.
        if (!loading && !items.isEmpty() && page <= pageCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load();
        }
    }

    /**
     * Draws each TradeItem from the fragment's own items list, reusing rows through ViewHolder.
     */
    class TradeAdapter extends BaseListAdapter<TradeHistoryModel.TradeItem> {

        TradeAdapter() {
            // Passes the fragment's list itself, so the base adapter's count follows every addAll
            // and clear without being handed the list again.
            super(getActivity(), items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.jrmf_w_item_trade_history, position);
            TradeHistoryModel.TradeItem item = items.get(position);
            ((TextView) holder.getView(R.id.tv_tradeType)).setText(item.tradeName);
            ((TextView) holder.getView(R.id.tv_tradeTime)).setText(item.tradeTime);
            TextView money = (TextView) holder.getView(R.id.tv_tradeMoney);
            money.setText(item.tradeMoney);
            // Amounts starting with "+" get one color. Every other amount, including a null one,
            // gets the other.
            money.setTextColor(item.tradeMoney != null && item.tradeMoney.startsWith("+") ? Color.parseColor("#e04a3b") : Color.parseColor("#22ac38"));
            ((TextView) holder.getView(R.id.tv_tradeState)).setText(item.tradeState);
            return holder.getConvertView();
        }
    }
}
