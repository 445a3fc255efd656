/*
 * Drives the shop screens with Robolectric: a test signs a user in, starts a screen, picks a
 * package or a VIP plan, opens the payment dialog and taps a payment service, then checks the
 * toast, the user map that signIn returned and the server's shop records. Each test arms the
 * service it expects to succeed with paysNext before tapping it. The static helpers start, text,
 * await and rows are shared outside this class; StartTest calls await. await advances the main
 * looper's clock on every poll, so screens that post work with a delay make progress while a test
 * waits.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.ui.activity.BuyFansActivity;
import com.dalsafen.tuoxiangl.ui.activity.BuyFenBiActivity;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.activity.MyMemberCenterActivity;
import com.dalsafen.tuoxiangl.ui.activity.ProductActivity;
import com.dalsafen.tuoxiangl.ui.activity.WeChatTipsActivity;
import com.dalsafen.tuoxiangl.ui.activity.FirstRechargeActivity;
import com.dalsafen.tuoxiangl.ui.activity.VipBuyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import payment.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying 粉币, the first recharge and VIP, and what each payment service answers. */
public class ShopTest extends AppTest {

    /**
     * Builds an explicit Intent for the given activity class on the test application and launches
     * it, so a test opens any screen directly instead of navigating to it.
     */
    static <T extends Activity> T start(Class<T> screen) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * A ClassCastException follows if the id is not a TextView, and a NullPointerException if the
     * screen has no view with that id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so a later toast with other text hides an earlier one
        // that matched.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Like waitFor, letting the main thread's clock run too, for what the screens post delayed. */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll advances the clock by 20 ms, so a screen that posts with a 1000 ms delay
            // needs about 50 polls before the post runs.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** The rows of a list or grid, once it shows the given number. */
    static AdapterView<?> rows(Activity activity, int id, final int count) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // getChildCount counts laid-out child views, not adapter items, so count must equal the
        // number of rows actually on screen.
        await(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void buysACoinPackageByWeChat() throws Exception {
        Map<String, Object> user = signIn("小明");
        BuyFenBiActivity buy = start(BuyFenBiActivity.class);
        // Package index 1 is expected to be 30000 粉币 for 30, and the two checks below confirm that
        // the summary shows the pick before submitting.
        rows(buy, R.id.gridview, 6).getChildAt(1).performClick();
        assertEquals("30000", text(buy, R.id.fenbi_tv));
        assertEquals("30", text(buy, R.id.money_tv));
        buy.findViewById(R.id.submit_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("30000粉币", "¥30.00")));

        // Arms WeChat to answer paid for the next payment only; without this the dialog would stay
        // open, as everyPaymentServiceAnswersUnpaid shows.
        PayService.WECHAT.paysNext();
        pay.findViewById(R.id.wechat_pay_rel).performClick();
        waitForToast("支付成功");
        assertFalse(pay.isShowing());
        // The credit is read from the same map that signIn returned, so the server's record is
        // checked directly.
        assertEquals(30000, user.get("fenbi"));
        assertEquals("小明", server.shop.coinOrders.get(0).get("nickname"));
        // A fresh screen must show the new balance, which proves the credit is kept by the server
        // and not only drawn on the old screen.
        BuyFenBiActivity again = start(BuyFenBiActivity.class);
        await(() -> "30000".equals(text(again, R.id.rechange_jifen_tv)));
    }

    @Test
    public void buysTheFirstRechargeOnceByQQ() throws Exception {
        Map<String, Object> user = signIn("小红");
        FirstRechargeActivity first = start(FirstRechargeActivity.class);
        // The first-recharge price arrives after the screen starts, so the test waits for it
        // before reading the other texts.
        await(() -> "¥1".equals(text(first, R.id.first_price_tv)));
        assertEquals("1000粉币", text(first, R.id.first_fenbi1_tv));
        first.findViewById(R.id.submit_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).contains("1500粉币"));
        PayService.QQ.paysNext();
        pay.findViewById(R.id.qq_pay_rel).performClick();
        waitForToast("支付成功");
        assertEquals(1500, user.get("fenbi"));

        FirstRechargeActivity again = start(FirstRechargeActivity.class);
        await(() -> "¥1".equals(text(again, R.id.first_price_tv)));
        // On the second visit the refusal toast is read at once, without waiting, so it must be
        // shown during the click itself and no dialog opens.
        again.findViewById(R.id.submit_tv).performClick();
        assertEquals("您已经首充过了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buysVipByWeChat() throws Exception {
        signIn("小刚");
        VipBuyActivity vip = start(VipBuyActivity.class);
        AdapterView<?> plans = rows(vip, R.id.vip_list, 4);
        assertEquals("您还不是VIP会员", text(vip, R.id.vip_state_tv));
        // Plan row 1 is the three-month plan at 80元, and its own button is what opens the dialog.
        assertTrue(visibleTexts(plans.getChildAt(1)).containsAll(java.util.Arrays.asList("3个月VIP", "80元", "购买粉币9折特权")));
        plans.getChildAt(1).findViewById(R.id.vip_open_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("开通VIP", "¥80.00")));

        PayService.WECHAT.paysNext();
        pay.findViewById(R.id.wechat_pay_rel).performClick();
        waitForToast("支付成功");
        VipBuyActivity again = start(VipBuyActivity.class);
        await(() -> text(again, R.id.vip_state_tv).startsWith("剩余"));
        // Two day counts are accepted, so the check does not depend on how the screen rounds the
        // time left.
        assertTrue(text(again, R.id.vip_state_tv).matches("剩余(89|90)天"));
        assertTrue(again.findViewById(R.id.vip_up_img).isShown());
    }

    /** Without a test's say-so no service is paid: the dialog stays, nothing is credited. */
    @Test
    public void everyPaymentServiceAnswersUnpaid() throws Exception {
        Map<String, Object> user = signIn("小李");
        BuyFenBiActivity buy = start(BuyFenBiActivity.class);
        rows(buy, R.id.gridview, 6).getChildAt(0).performClick();
        ((EditText) buy.findViewById(R.id.ed_fenbi)).setText("5");
        buy.findViewById(R.id.submit_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        List<String> texts = visibleTexts(pay.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("5000粉币", "¥5.00")));
        for (int service : new int[]{R.id.wechat_pay_rel, R.id.alipay_rel, R.id.qq_pay_rel}) {
            // Clearing the toast before each tap keeps waitForToast from matching the "支付未完成" left
            // by the previous service.
            ShadowToast.reset();
            pay.findViewById(service).performClick();
            waitForToast("支付未完成");
            assertTrue(pay.isShowing());
        }
        // None of the three services pays, so the balance stays 0 and the shop records no paid
        // trade.
        assertEquals(0, user.get("fenbi"));
        assertTrue(server.shop.paidTrades.isEmpty());
    }

    /** A typed amount keeps to six digits; once deleted, the package picked is what is paid. */
    @Test
    public void aDeletedAmountLeavesThePackagePicked() throws Exception {
        signIn("小周");
        BuyFenBiActivity buy = start(BuyFenBiActivity.class);
        EditText amount = (EditText) buy.findViewById(R.id.ed_fenbi);
        amount.setText("12345678901");
        // Only six digits are kept: 123456 at 1000 粉币 each gives 123456000.
        assertEquals("123456000", text(buy, R.id.fenbi_tv));
        amount.setText("");
        buy.findViewById(R.id.submit_tv).performClick();
        // With no package picked and an empty field, submit refuses with a toast instead of
        // opening a dialog.
        assertEquals("请选择购买粉币数", ShadowToast.getTextOfLatestToast());
        rows(buy, R.id.gridview, 6).getChildAt(1).performClick();
        amount.setText("5");
        // Typing 5 and then deleting it falls back to package 1, so the dialog shows its 30000 粉币
        // and ¥30.00.
        amount.setText("");
        buy.findViewById(R.id.submit_tv).performClick();
        List<String> texts = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("30000粉币", "¥30.00")));
    }

    @Test
    public void theBuyFansCatalogueOpensAProduct() throws Exception {
        // No sign-in happens first; the catalogue opens without a user.
        BuyFansActivity catalogue = start(BuyFansActivity.class);
        rows(catalogue, R.id.gridview_type, 3).getChildAt(1).performClick();
        Activity product = next(catalogue);
        assertEquals(ProductActivity.class, product.getClass());
        assertTrue(visibleTexts(product.getWindow().getDecorView()).contains("快手点赞"));
    }

    @Test
    public void theMemberCenterShowsTheVipAndOpensIt() throws Exception {
        // Signed out, the open-VIP button leads to LoginActivity instead of the purchase screen.
        MyMemberCenterActivity loggedOut = start(MyMemberCenterActivity.class);
        loggedOut.findViewById(R.id.open_vip_tv).performClick();
        assertEquals(LoginActivity.class, next(loggedOut).getClass());

        Map<String, Object> user = signIn("小王");
        Map<String, Object> vip = new java.util.HashMap<>();
        vip.put("level", "3");
        vip.put("until", System.currentTimeMillis() + 10L * 24 * 3600 * 1000 - 60000);
        // The server keeps VIP records keyed by user id, so this entry belongs to the user just
        // signed in.
        server.shop.vips.put((String) user.get("id"), vip);
        MyMemberCenterActivity center = start(MyMemberCenterActivity.class);
        await(() -> "VIP3  剩余9天".equals(text(center, R.id.vip_state_tv)));
        assertTrue(center.findViewById(R.id.vip_up_img).isShown());
        center.findViewById(R.id.open_vip_tv).performClick();
        assertEquals(VipBuyActivity.class, next(center).getClass());
    }

    @Test
    public void weChatTipsCopiesTheAccountName() throws Exception {
        WeChatTipsActivity tips = start(WeChatTipsActivity.class);
        tips.findViewById(R.id.copy_tv).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) tips.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("示例公众号", clipboard.getText().toString());
        assertEquals("已复制微信公众号:示例公众号 到剪贴板", ShadowToast.getTextOfLatestToast());
        // Copying must not open any other screen; the clipboard text and the toast are the only
        // effects.
        assertEquals(null, shadowOf(tips).getNextStartedActivity());
    }
}
