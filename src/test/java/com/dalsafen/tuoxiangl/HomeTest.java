/*
 * Robolectric tests of MainActivity's home tab, each launching the activity afresh through
 * openHome and driving it by taps. Data that arrives asynchronously (catalogue, purchase marquee,
 * balance, toasts, dialogs) is awaited with waitFor. The server fixture seeds state before launch
 * and is read afterwards to check effects. signIn returns the server's user map, so a test can set
 * fenbi before opening home, or read it after an action to prove the server recorded a grant.
 * Started activities are read from the shadow's queue: peek leaves an intent there, while
 * getNextStartedActivity removes it.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.been.Product;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.BuyFenBiActivity;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.activity.ProductActivity;
import com.dalsafen.tuoxiangl.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 首页 tab: catalogue, latest purchases, user card, sign-in, log out, share. */
public class HomeTest extends AppTest {

    /**
     * Each call yields a new MainActivity; catalogueFallsBackToTheLastGoodReply relies on that to
     * load the catalogue a second time after the server stops.
     */
    private Activity openHome() throws Exception {
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle(100);
        return main;
    }

    /** A tap; ButterKnife ignores further taps until the main thread has run what the tap posted. */
    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the tap posted, so a following tap in the same test
        // (tab_me then tab_home, or header then buy) is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass; if the id is not in the
     * layout, findViewById returns null and getText throws a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void catalogueTapOpensTheProduct() throws Exception {
        final Activity main = openHome();
        final GridView grid = (GridView) main.findViewById(R.id.gridview_type);
        // The adapter fills only after the catalogue reply arrives, so the count is polled rather
        // than read at once; three matches the three titles checked next.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertTrue(visibleTexts(grid).containsAll(java.util.Arrays.asList("快手粉丝", "快手点赞", "快手播放")));

        // Child 1 is the second cell; the extras check below ties it to 快手点赞, so a change in
        // catalogue order breaks this test.
        grid.getChildAt(1).performClick();
        // peek leaves the intent queued, so next(main) below still finds it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("快手点赞", ((Product) intent.getExtras().getSerializable("product")).getTitle());
        assertEquals(ProductActivity.class, next(main).getClass());
    }

    @Test
    public void catalogueFallsBackToTheLastGoodReply() throws Exception {
        final GridView first = (GridView) openHome().findViewById(R.id.gridview_type);
        waitFor(() -> first.getAdapter().getCount() == 3);
        // With the server stopped, the second activity cannot fetch the catalogue, so three items
        // there can only come from the reply kept from the first load.
        server.stop();

        final GridView second = (GridView) openHome().findViewById(R.id.gridview_type);
        waitFor(() -> second.getAdapter().getCount() == 3);
        assertTrue(visibleTexts(second).contains("快手粉丝"));
    }

    @Test
    public void marqueeShowsTheNewestPurchaseFirst() throws Exception {
        // The 小明 order is added first and 阿花's second, so 阿花's is the newest, and the expected
        // string puts it first.
        server.shop.addCoinOrder(server.createUser("小明"), 100);
        server.shop.addCoinOrder(server.createUser("阿花"), 600);
        final Activity main = openHome();
        // Waits on 小明, the name that ends the expected text, rather than on any text at all.
        waitFor(() -> text(main, R.id.timepack_note_tv).contains("小明"));
        assertEquals("用户阿花购买 600粉币 用户小明购买 100粉币", text(main, R.id.timepack_note_tv));
    }

    @Test
    public void loggedOutCardAsksToLogIn() throws Exception {
        Activity main = openHome();
        // Logged out, the prompt takes the name's place, the ID line is GONE, and the balance
        // reads 0.
        assertEquals("点击头像请登录", text(main, R.id.username_tv));
        assertEquals(View.GONE, main.findViewById(R.id.user_id).getVisibility());
        assertEquals("粉币：0", text(main, R.id.recharge_tv));

        // Back from another tab the prompt stays.
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.tab_home));
        // settle gives any refresh caused by returning to the tab time to run, so a refresh that
        // overwrote the prompt would be caught.
        settle(100);
        assertEquals("点击头像请登录", text(main, R.id.username_tv));

        click(main.findViewById(R.id.user_header_img));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removed the header tap's intent, so this check sees only the
        // intent from the buy tap.
        click(main.findViewById(R.id.buy_fenbi_tv));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInCardShowsTheServersBalance() throws Exception {
        Map<String, Object> user = signIn("阿杰");
        // The map is the server's record, so changing fenbi before launch sets the balance the app
        // will fetch.
        user.put("fenbi", 120);
        final Activity main = openHome();
        // Name and ID are asserted without waiting, unlike the balance, which shows 120 only once
        // the server reply lands.
        assertEquals("阿杰", text(main, R.id.username_tv));
        assertEquals("ID:" + user.get("identityid"), text(main, R.id.user_id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_id).getVisibility());
        waitFor(() -> text(main, R.id.recharge_tv).equals("粉币：120"));

        click(main.findViewById(R.id.buy_fenbi_tv));
        assertEquals(BuyFenBiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInGrantsCoinsOnceADay() throws Exception {
        Map<String, Object> user = signIn("阿杰");
        final Activity main = openHome();
        click(main.findViewById(R.id.sign_img));
        // The sign-in dialog appears only after the server replies, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("签到成功", ((TextView) dialog.findViewById(R.id.sign_title_tv)).getText().toString());
        assertEquals("粉币+10", ((TextView) dialog.findViewById(R.id.sign_fenbi_tv)).getText().toString());
        waitFor(() -> text(main, R.id.recharge_tv).equals("粉币：10"));
        // Dismissed so that the second tap's dialog can be told apart by identity below.
        dialog.dismiss();

        click(main.findViewById(R.id.sign_img));
        // Compares by reference: the wait ends once the latest dialog is a different one from the
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("已签到", ((TextView) again.findViewById(R.id.sign_title_tv)).getText().toString());
        assertEquals("今天你已经签到过了哦!", ((TextView) again.findViewById(R.id.sign_details_tv)).getText().toString());
        // Still 10, so the second tap granted nothing on the server side.
        assertEquals(10, user.get("fenbi"));
    }

    @Test
    public void signInLoggedOutShowsTheServersMessage() throws Exception {
        // No signIn, so the request goes out without an account and the toast carries the text the
        // server returned.
        click(openHome().findViewById(R.id.sign_img));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutForgetsTheUserAndRestartsTheApp() throws Exception {
        signIn("阿杰");
        Activity main = openHome();
        // Signed in, the header tap opens the log-out confirmation instead of LoginActivity.
        click(main.findViewById(R.id.user_header_img));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定注销账号?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Context context = RuntimeEnvironment.getApplication();
        // click idled the looper, so the log-out has already run when the settings are read; both
        // id and nickname are now empty strings.
        assertEquals("", CommonSettingProvider.getId(context));
        assertEquals("", CommonSettingProvider.getNickName(context));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flag bits.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareEarnsCoins() throws Exception {
        Map<String, Object> user = signIn("阿杰");
        Activity main = openHome();
        click(main.findViewById(R.id.fenxiang_tv));
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 picks the second platform in the list; the toast wait then covers the server
        // reply that grants the coins.
        shadowOf(platforms).clickOnItem(1);
        waitFor(() -> "分享成功，获得5粉币".equals(ShadowToast.getTextOfLatestToast()));
        // Read from the server's user map, proving the 5 coins were recorded and not only
        // announced.
        assertEquals(5, user.get("fenbi"));
    }
}
