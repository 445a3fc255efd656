package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dalsafen.tuoxiangl.ui.activity.MyOrderActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dalsafen.tuoxiangl.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the purchase records and the 粉币 records, a page at a time. */
public class OrderRecordsTest extends AppTest {

    private Activity openOrders(int currentItem) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("currentItem", currentItem);
        intent.putExtras(bundle);
        return launch(intent);
    }

    /** Rows the list holds (its header and footer aside), once it holds that many. */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        // An XRecyclerView adapter counts a header and a footer besides the rows, so ten rows read
        // as 12.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows + 2);
        // Lets the new rows get laid out, so the visible texts read next include them.
        settle(50);
    }

    /** Scrolls to the end and lets the list come to rest, as a user's fling does. */
    static void scrollToEnd(RecyclerView list) {
        // The last position is the footer, so the scroll reaches the end that asks for the next
        // page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Forty steps of 50 ms give the smooth scroll two seconds of main-looper time to run out
        // and stop.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Twelve orders and twelve 粉币 records of a signed-in user. */
    private Map<String, Object> signInWithRecords() {
        Map<String, Object> user = signIn("阿明");
        List<Map<String, Object>> orders = new java.util.ArrayList<>();
        // Counts down, so the first order is 1200 and the last is 100, and only that last one has
        // status 1.
        for (int i = 12; i >= 1; i--) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("title", "快手粉丝");
            order.put("shuafen_num", String.valueOf(100 * i));
            order.put("needfenbi", String.valueOf(100 * i));
            order.put("content", "ks" + i);
            order.put("date", "2024-01-" + (10 + i));
            order.put("status", i == 1 ? 1 : 0);
            orders.add(order);
            // Recorded from +12 down to +1, while the list shows +1 on its first page and +12 only
            // on the second.
            server.shop.record(user, "+" + i, "购买粉币");
        }
        server.shop.orders.put((String) user.get("id"), orders);
        return user;
    }

    @Test
    public void pagesThroughOrdersAndCoinRecords() throws Exception {
        signInWithRecords();
        Activity screen = openOrders(0);
        RecyclerView orderList = (RecyclerView) screen.findViewById(R.id.order_recycl);
        waitForRows(orderList, 10);
        assertTrue(visibleTexts(orderList).contains("快手粉丝刷1200次"));
        scrollToEnd(orderList);
        waitForRows(orderList, 12);
        // A second scroll brings the last two rows, loaded after the first scroll, into view.
        scrollToEnd(orderList);
        assertTrue(visibleTexts(orderList).containsAll(java.util.Arrays.asList("快手粉丝刷100次", "已完成")));

        ((ViewPager) screen.findViewById(R.id.order_vp)).setCurrentItem(1);
        RecyclerView records = (RecyclerView) screen.findViewById(R.id.jifenList_recycl);
        waitForRows(records, 10);
        assertTrue(visibleTexts(records).contains("+1粉币"));
        scrollToEnd(records);
        waitForRows(records, 12);
        scrollToEnd(records);
        // Twelve rows plus header and footer; the second scroll to the end adds nothing more.
        assertEquals(14, records.getAdapter().getItemCount());
        assertTrue(visibleTexts(records).contains("+12粉币"));
    }

    @Test
    public void withoutOrdersTheListSaysSo() throws Exception {
        signIn("阿新");
        Activity screen = openOrders(0);
        await(() -> screen.findViewById(R.id.no_data_lin).isShown());
        assertTrue(visibleTexts(screen.findViewById(R.id.order_recycl)).isEmpty());
    }

    /** A load that fails ends, and the page it asked for comes on the next try. */
    @Test
    public void aFailedLoadIsTriedAgain() throws Exception {
        signInWithRecords();
        // Both lists' first loads fail while the server is unreachable.
        serverReachable(false);
        Activity screen = openOrders(0);
        // Lets the failed loads end before the pager is turned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(300);
        int[] lists = {R.id.order_recycl, R.id.jifenList_recycl};
        for (int i = 0; i < 2; i++) {
            ((ViewPager) screen.findViewById(R.id.order_vp)).setCurrentItem(i);
            loadsAFailedPageOnTheNextScroll(this, (XRecyclerView) screen.findViewById(lists[i]));
        }
    }

    /**
     * A list of twelve rows shows its first ten on a refresh; the next page fails on a scroll to
     * the end, and comes on the scroll after that.
     */
    static void loadsAFailedPageOnTheNextScroll(AppTest test, XRecyclerView list) throws Exception {
        test.serverReachable(true);
        list.refresh();
        waitForRows(list, 10);
        test.serverReachable(false);
        scrollToEnd(list);
        settle(300);
        test.serverReachable(true);
        // Going back to the top makes the next scroll a new one that reaches the footer again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scrollToEnd(list);
        // The page that failed comes on this try, so a failed load must not leave the list stuck.
        waitForRows(list, 12);
    }
}
