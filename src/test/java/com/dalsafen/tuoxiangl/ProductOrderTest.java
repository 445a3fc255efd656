/*
 * Tests ordering a boost from a product screen, from the local checks to the order the server
 * stores and the order list that shows it. Each test opens the first catalogue product. signInWith
 * sets the balance in the returned user map and in the app's cached setting, and the tests change
 * the two separately to reach either the app's own check or the server's. Each step clicks submit
 * and waits for a toast, a dialog or a started screen before asserting.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalsafen.tuoxiangl.been.Product;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.BuyFenBiActivity;
import com.dalsafen.tuoxiangl.ui.activity.MyOrderActivity;
import com.dalsafen.tuoxiangl.ui.activity.MyWebViewActivity;
import com.dalsafen.tuoxiangl.ui.activity.OrderSuccessActivity;
import com.dalsafen.tuoxiangl.ui.activity.ProductActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ScoreNotEnoughDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.dalsafen.tuoxiangl.ShopTest.await;
import static com.dalsafen.tuoxiangl.ShopTest.rows;
import static com.dalsafen.tuoxiangl.ShopTest.text;
import static com.dalsafen.tuoxiangl.ShopTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering a boost on a product of the catalogue, and the checks before the order is sent. */
public class ProductOrderTest extends AppTest {

    /** Opens the first product of the catalogue as the product grid does. */
    private ProductActivity openProduct() throws Exception {
        // Round-tripping the catalogue map through fastjson yields a typed Product, which the
        // product screen reads as a serializable extra.
        Product product = JSON.parseObject(JSON.toJSONString(server.shop.products.get(0)), Product.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        intent.putExtras(bundle);
        return launch(intent);
    }

    private Map<String, Object> signInWith(String nickname, int fenbi) {
        Map<String, Object> user = signIn(nickname);
        user.put("fenbi", fenbi);
        // The app's cached balance is set as well as the user map. checksTheOrderInTurn later
        // changes only the map, so the app's check passes while the server's fails.
        CommonSettingProvider.setFenBi(RuntimeEnvironment.getApplication(), String.valueOf(fenbi));
        return user;
    }

    private void submit(Activity product, String toast) throws Exception {
        // Clearing the shadow first keeps an earlier step's toast from passing this step's
        // assertion.
        ShadowToast.reset();
        product.findViewById(R.id.submit_tv).performClick();
        settle(100);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersABoostAndSeesItInTheOrders() throws Exception {
        Map<String, Object> user = signInWith("阿强", 500);
        ProductActivity product = openProduct();
        // The balance label fills asynchronously, so the other labels are read only after it shows
        // 500.
        await(() -> "500".equals(text(product, R.id.rechange_jifen_tv)));
        assertEquals("目前可刷100000次", text(product, R.id.num_keshua_tv));
        rows(product, R.id.gridview, 2).getChildAt(0).performClick();
        ((EditText) product.findViewById(R.id.edit)).setText("ks12345");
        product.findViewById(R.id.submit_tv).performClick();
        await(() -> shadowOf(product).peekNextStartedActivity() != null);
        assertEquals("成功新建订单", ShadowToast.getTextOfLatestToast());
        assertTrue(product.isFinishing());
        // The balance falls from 500 to 400, the 100 粉币 that the order row later shows.
        assertEquals(400, user.get("fenbi"));

        Activity success = next(product);
        assertEquals(OrderSuccessActivity.class, success.getClass());
        success.findViewById(R.id.submit_tv).performClick();
        Activity orders = next(success);
        assertEquals(MyOrderActivity.class, orders.getClass());
        final RecyclerView list = (RecyclerView) orders.findViewById(R.id.order_recycl);
        // Three items are the one new order plus the list's header and footer.
        await(() -> list.getAdapter().getItemCount() == 3);
        settle(100);
        assertTrue(visibleTexts(list).containsAll(java.util.Arrays.asList("快手粉丝刷100次", "进行中", "100粉币", "ks12345")));
    }

    /** 请先登录, 请选择个数, 请按要求输入ID, the minimum, then too few 粉币; the server checks the coins again. */
    @Test
    public void checksTheOrderInTurn() throws Exception {
        ProductActivity product = openProduct();
        submit(product, "请先登录");
        Map<String, Object> user = signInWith("阿珍", 150);
        submit(product, "请选择个数");
        EditText count = (EditText) product.findViewById(R.id.et_num_g);
        count.setText("50");
        // The cost label follows the typed count at once, before any submit.
        assertEquals("消费50个粉币", text(product, R.id.tv_fenbi_xf));
        submit(product, "请按要求输入ID");
        ((EditText) product.findViewById(R.id.edit)).setText("ks1");
        submit(product, "购买个数不能低于100");

        // A count over the cap is clamped with a toast. An 11-digit count, larger than an int can
        // hold, is also left at 1000000.
        count.setText("2000000");
        assertEquals("最大可输入1000000", ShadowToast.getTextOfLatestToast());
        assertEquals("1000000", count.getText().toString());
        count.setText("12345678901");
        assertEquals("1000000", count.getText().toString());

        // At 200 with 150 cached, the app's own check opens the dialog and sends nothing.
        count.setText("200");
        product.findViewById(R.id.submit_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScoreNotEnoughDialog && dialog.isShowing());
        dialog.findViewById(R.id.buy_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BuyFenBiActivity.class, next(product).getClass());

        // The cached balance is still 150, so 100 passes the local check, but the server's balance
        // of 50 makes it refuse. No order is stored and the screen stays open.
        user.put("fenbi", 50);
        count.setText("100");
        product.findViewById(R.id.submit_tv).performClick();
        waitForToast("粉币不足");
        assertNull(server.shop.orders.get(user.get("id")));
        assertFalse(product.isFinishing());
    }

    /** A count typed and then deleted is not ordered; the option picked in the grid is. */
    @Test
    public void aDeletedCountIsNotOrdered() throws Exception {
        Map<String, Object> user = signInWith("阿明", 5000);
        ProductActivity product = openProduct();
        EditText count = (EditText) product.findViewById(R.id.et_num_g);
        ((EditText) product.findViewById(R.id.edit)).setText("ks7");
        count.setText("300");
        // Emptying the field leaves no count, so submit asks for one instead of reusing 300.
        count.setText("");
        submit(product, "请选择个数");
        rows(product, R.id.gridview, 2).getChildAt(1).performClick();
        count.setText("300");
        count.setText("");
        product.findViewById(R.id.submit_tv).performClick();
        await(() -> shadowOf(product).peekNextStartedActivity() != null);
        // 5000 − 1000 = 4000, so the second grid option is what gets ordered after its typed count
        // is deleted.
        assertEquals(4000, user.get("fenbi"));
    }

    @Test
    public void theTutorialLinkShowsTheCourse() throws Exception {
        ProductActivity product = openProduct();
        product.findViewById(R.id.tutorial_tv).performClick();
        Activity web = next(product);
        assertEquals(MyWebViewActivity.class, web.getClass());
        // The web screen loads the product's course field as page data rather than as a URL.
        assertEquals(server.shop.products.get(0).get("course"),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("快手粉丝"));
    }
}
