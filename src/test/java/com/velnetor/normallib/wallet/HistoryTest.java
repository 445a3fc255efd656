/*
 * Tests of the trade history screen and the red-packet detail screen. Trade records are written
 * straight into the fake server's account, and envelopes and grabs are made through server.wallet,
 * before the screen opens. shown gathers the visible row names of the selected tab's list,
 * retrying until the count matches. Paging in the red-packet list is driven by raw touch events:
 * dragToTheEnd pulls the list past its end and returns the time of its last move, so the caller
 * can carry on the same gesture with later timestamps. A host-supplied user-info provider is
 * checked to set the sender's name in the header.
 */
package com.velnetor.normallib.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.model.UserInfoBean;
import com.velnetor.normallib.wallet.ui.RpDetailActivity;
import com.velnetor.normallib.wallet.ui.TradeHistoryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.WalletApi;

import static org.junit.Assert.assertEquals;

public class HistoryTest extends WalletTestBase {

    /**
     * Adds one movement to the account; a frozen one gets the state 处理中 and is kept out of the tab
     * lists, as the test below shows.
     */
    private void record(String name, String money, boolean frozen) {
        WalletApi.Record r = new WalletApi.Record();
        r.name = name;
        r.time = "2024-05-01 10:00";
        r.money = new BigDecimal(money);
        r.state = frozen ? "处理中" : "已到账";
        r.frozen = frozen;
        account.records.add(r);
    }

    /** The names in the list of the tab selected, once it has loaded. */
    private static List<String> shown(TradeHistoryActivity history, int expected) throws Exception {
        List<String> names = new ArrayList<>();
        // The tab is the ViewPager's current page, matched against each list fragment's "type"
        // argument.
        int tab = ((ViewPager) history.findViewById(R.id.viewPager)).getCurrentItem();
        // The names are collected again on each try and cleared first, so a list still loading
        // leaves no stale or duplicate entries.
        waitFor(() -> {
            names.clear();
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is not yet created are skipped; they hold no list yet.
                if (f.getArguments().getInt("type") == tab && f.getView() != null) {
                    ListView list = f.getView().findViewById(R.id.listView);
                    // Footer rows are left out, so only trade rows are counted.
                    for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                        names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_tradeType)).getText().toString());
                    }
                }
            }
            return names.size() == expected;
        });
        return names;
    }

    @Test
    public void listsTheMovementsByTabAndTheFrozenOnes() throws Exception {
        FragmentActivity host = host("小明");
        openWallet("123456");
        // Added in this order, the records show newest first in the tab: 红包, the -30 withdrawal,
        // then 充值, with the frozen -20 withdrawal left out.
        record("充值", "100", false);
        record("提现-工商银行", "-30", false);
        record("红包", "8.8", false);
        record("提现-工商银行", "-20", true);

        TradeHistoryActivity.start(host);
        TradeHistoryActivity history = next(host);
        assertEquals("交易明细", PayPasswordTest.title(history));
        assertEquals(List.of("红包", "提现-工商银行", "充值"), shown(history, 3));
        // The out tab keeps the negative amount, the -30 withdrawal; the in tab keeps 红包 and 充值.
        tap(history, R.id.ll_out);
        assertEquals(List.of("提现-工商银行"), shown(history, 1));
        tap(history, R.id.ll_in);
        assertEquals(List.of("红包", "充值"), shown(history, 2));

        // The frozen movements' switch shows once the server has told that there are some.
        TradeHistoryActivity.start(host);
        TradeHistoryActivity again = next(host);
        View freeze = again.findViewById(R.id.titleBar_tv_right);
        // On this second opening the switch is asserted visible without waiting.
        assertEquals(View.VISIBLE, freeze.getVisibility());
        tap(freeze);
        // The switch changes the title to 冻结明细 and lists only the frozen -20 withdrawal.
        assertEquals("冻结明细", PayPasswordTest.title(again));
        assertEquals(List.of("提现-工商银行"), shown(again, 1));
    }

    @Test
    public void showsARedPacketWithTheSendersNameFromTheHost() throws Exception {
        FragmentActivity host = host("小明");
        Map<String, Object> sender = server.createUser("老王");
        Map<String, Object> other = server.createUser("小李");
        // Two packets worth 10.00 in all, split as 3.20 to this user and 6.80 to 小李.
        WalletApi.Envelope e = server.wallet.createEnvelope((String) sender.get("id"), 1, 1, 2, "10.00", "恭喜发财");
        server.wallet.grab(e, (String) user.get("id"), "3.20");
        server.wallet.grab(e, (String) other.get("id"), "6.80");
        // The provider names the sender 王老板 rather than the server's nickname 老王, so the header
        // below shows the name comes from the host.
        JrmfClient.setJrmfUserInfoProvider((custUid, callback) ->
                callback.onSuccess(new UserInfoBean(custUid.equals(sender.get("id")) ? "王老板" : "?", "")));

        RpDetailActivity.start2(host, 0, (String) user.get("id"), (String) user.get("token"), e.id, "小明", "");
        RpDetailActivity detail = next(host);
        TextView summary = detail.findViewById(R.id.tv_rp_num);
        waitFor(() -> summary.length() > 0);
        assertEquals("王老板的红包", ((TextView) detail.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("恭喜发财", ((TextView) detail.findViewById(R.id.tv_bless)).getText().toString());
        // The received amount is this user's own grab, 3.20.
        assertEquals("3.20元", ((TextView) detail.findViewById(R.id.tv_rec_amount)).getText().toString());

        ListView list = detail.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        // Four adapter rows are awaited; row 1 and row 2 carry the takers, and only row 2, 小李's
        // 6.80, the larger grab, shows the best mark.
        waitFor(() -> rows.getCount() == 4);
        View best = rows.getView(2, null, list);
        assertEquals("小李", ((TextView) best.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("6.80元", ((TextView) best.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(View.VISIBLE, best.findViewById(R.id.tv_best).getVisibility());
        assertEquals(View.INVISIBLE, rows.getView(1, null, list).findViewById(R.id.tv_best).getVisibility());
        // The seconds taken to empty the packets depend on the clock, so any number before 秒 is
        // replaced by 0 before comparing.
        assertEquals("2个红包，0秒被抢光", summary.getText().toString().replaceAll("\\d+秒", "0秒"));
    }

    /** A finger drags the list up past its end; the time of its last move. */
    private static long dragToTheEnd(ListView list) {
        // The finger goes down 10 px above the bottom and moves up in 50 px steps, each 10 ms
        // after the last, until y passes -3000, well past any list height here.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int y = list.getHeight() - 60; y > -3000; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        return t;
    }

    @Test
    public void loadsTheNextPageOfTakersWhenScrolledToTheEnd() throws Exception {
        FragmentActivity host = host("小明");
        // The user's own envelope of 12 packets worth 12.00, each grabbed for 1.00 by a new user,
        // so the takers span two pages.
        WalletApi.Envelope e = server.wallet.createEnvelope((String) user.get("id"), 0, 1, 12, "12.00", "大家好");
        for (int i = 1; i <= 12; i++) {
            server.wallet.grab(e, (String) server.createUser("朋友" + i).get("id"), "1.00");
        }
        RpDetailActivity.start2(host, 0, (String) user.get("id"), (String) user.get("token"), e.id, "小明", "");
        RpDetailActivity detail = next(host);
        ListView list = detail.findViewById(R.id.listView);
        // The header, the first 10 takers and the footer, whose spinner says more may come.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("12个红包共12.00元，已被领完", ((TextView) detail.findViewById(R.id.tv_rp_num)).getText().toString());
        // Row 11, the footer, shows its spinner while more takers may come.
        assertEquals(View.VISIBLE, list.getAdapter().getView(11, null, list).findViewById(R.id.imageview_progress_spinner).getVisibility());

        // A finger drags the list up to its end, and goes back and forth there while the next page
        // is on its way: it comes once.
        long t = dragToTheEnd(list);
        float x = list.getWidth() / 2f;
        // Three back-and-forth moves at the list's end while the second page loads, each able to
        // reach the end again.
        for (int i = 0; i < 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, -2900, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, -3100, 0));
        }
        // 14 rows: the header, all 12 takers and the footer.
        waitFor(() -> list.getAdapter().getCount() == 14);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, -3100, 0));
        // After the finger lifts and the looper runs on, the count is still 14, so the page was
        // added once.
        settle(300);
        assertEquals(14, list.getAdapter().getCount());
        View footer = list.getAdapter().getView(13, null, list);
        // With no page left the footer hides its spinner and reads 已经到底了.
        assertEquals(View.GONE, footer.findViewById(R.id.imageview_progress_spinner).getVisibility());
        assertEquals("已经到底了", ((TextView) footer.findViewById(R.id.tv_title)).getText().toString());
        // Row 12 holds 朋友12, the last taker.
        assertEquals("朋友12", ((TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    /** In half a split screen the header alone fills the list: a received one-to-one packet has no rows. */
    @Test
    @Config(qualifiers = "w360dp-h280dp")
    public void scrollsAReceivedRedPacketWithNoRowsToItsEnd() throws Exception {
        FragmentActivity host = host("小明");
        Map<String, Object> sender = server.createUser("老王");
        // A one-packet envelope of 5.00 from 老王, grabbed by this user.
        WalletApi.Envelope e = server.wallet.createEnvelope((String) sender.get("id"), 0, 0, 1, "5.00", "给你的");
        server.wallet.grab(e, (String) user.get("id"), "5.00");
        RpDetailActivity.start2(host, 0, (String) user.get("id"), (String) user.get("token"), e.id, "小明", "");
        RpDetailActivity detail = next(host);
        TextView amount = detail.findViewById(R.id.tv_rec_amount);
        waitFor(() -> "5.00元".equals(amount.getText().toString()));
        // The layout is let to finish before the drag so the list's height is final.
        settle(100);
        ListView list = detail.findViewById(R.id.listView);
        long t = dragToTheEnd(list);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, list.getWidth() / 2f, -3000, 0));
        settle(100);
        // At the end of the scroll the header's bottom sits on the list's bottom, and the header
        // is the only adapter row.
        assertEquals(list.getHeight(), list.getChildAt(0).getBottom());
        assertEquals(1, list.getAdapter().getCount());
    }
}
