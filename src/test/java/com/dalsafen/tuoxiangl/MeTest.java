/*
 * Checks the 我的 tab of MainActivity. Each test seeds the server and the signed-in user, opens the
 * tab with openMe, then reads views through find and text or taps rows with click and open. find
 * is needed because the hidden 首页 tab holds views with the same ids, so a plain findViewById could
 * return the wrong one. open reads the intent each tap started, so the menu tests check targets
 * and extras without running those screens.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PushMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: user card and counts, sign-in, log out, the menu and its unread badge. */
public class MeTest extends AppTest {

    /**
     * Package prefix of the screens the tab starts. Tests compare started class names as strings
     * built from it, so those activity classes need not be imported.
     */
    private static final String UI = "com.dalsafen.tuoxiangl.ui.activity.";

    /**
     * Starts MainActivity and taps tab_me, so the 我的 fragment is the one not hidden when find
     * runs.
     */
    private Activity openMe() throws Exception {
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.findViewById(R.id.tab_me));
        return main;
    }

    /** A view of the tab shown (the 首页 tab, hidden, has views of the same ids). */
    private static View find(Activity main, int id) {
        // Walks the fragments in manager order and returns the first match in one that is shown
        // and has a view. A hidden tab with the same id is skipped.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden() && tab.getView() != null && tab.getView().findViewById(id) != null) {
                return tab.getView().findViewById(id);
            }
        }
        // When no shown tab holds the id, callers get null.
        return null;
    }

    /** A tap; ButterKnife ignores further taps until the main thread has run what the tap posted. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity main, int id) {
        return ((TextView) find(main, id)).getText().toString();
    }

    /** Taps a row and gives the screen it started. */
    private static Intent open(Activity main, int id) {
        click(find(main, id));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees what
        // its own tap started, and null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cardShowsTheBalanceAndCounts() throws Exception {
        // The map signIn returns is changed after sign-in, and the card is expected to show these
        // values. The card's balance and name must therefore come from the server's answer, not
        // from what was stored at sign-in.
        Map<String, Object> user = signIn("阿杰");
        String id = (String) user.get("id");
        user.put("fenbi", 30);
        user.put("nickname", "阿杰2");
        String a = (String) server.createUser("小明").get("id");
        String b = (String) server.createUser("阿花").get("id");
        // Worked counts: the user follows a and b, giving 2 followed. Only a follows back, giving
        // 1 fan. Two topics are the user's and one is a's, giving 2 posts.
        server.forum.following(id).add(a);
        server.forum.following(id).add(b);
        server.forum.following(a).add(id);
        server.forum.addTopic(id, "0", "一");
        server.forum.addTopic(id, "0", "二");
        server.forum.addTopic(a, "0", "三");

        final Activity main = openMe();
        // The post count is awaited as the sign that the card's data has arrived. The follow, fan
        // and name fields are then read at once.
        waitFor(() -> text(main, R.id.bbs_num_tv).equals("2"));
        assertEquals("2", text(main, R.id.attent_num_tv));
        assertEquals("1", text(main, R.id.fans_num_tv));
        assertEquals("阿杰2", text(main, R.id.username_tv));
        // The balance is awaited on its own, so it may arrive apart from the card data. The
        // fetched nickname must also be stored locally.
        waitFor(() -> text(main, R.id.rechange_jifen_tv).equals("30"));
        assertEquals("阿杰2", CommonSettingProvider.getNickName(main));
    }

    @Test
    public void loggedOutCardAsksToLogIn() throws Exception {
        Activity main = openMe();
        // Logged out, the card shows the login prompt, hides the user id and shows a zero balance.
        // Tapping the avatar starts LoginActivity.
        assertEquals("点击头像请登录", text(main, R.id.username_tv));
        assertEquals(View.GONE, find(main, R.id.user_id).getVisibility());
        assertEquals("0", text(main, R.id.rechange_jifen_tv));
        assertEquals(UI + "LoginActivity", open(main, R.id.user_header_img).getComponent().getClassName());
    }

    @Test
    public void signInShowsTheDialogAndTheNewBalance() throws Exception {
        signIn("阿杰");
        final Activity main = openMe();
        // After one sign-in tap the test expects a dialog titled 签到成功 and a balance of 10.
        click(find(main, R.id.sign_img));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("签到成功", ((TextView) dialog.findViewById(R.id.sign_title_tv)).getText().toString());
        waitFor(() -> text(main, R.id.rechange_jifen_tv).equals("10"));
    }

    @Test
    public void logOutForgetsTheUserAndRestartsTheApp() throws Exception {
        signIn("阿杰");
        Activity main = openMe();
        // Signed in, tapping the avatar asks for confirmation instead of opening the login screen.
        click(find(main, R.id.user_header_img));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定注销账号?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // click idles the main looper, so whatever the positive button posts to the main thread
        // has run before the checks. Logout must clear the stored id and avatar and start
        // SplashActivity.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", CommonSettingProvider.getId(context));
        assertEquals("", CommonSettingProvider.getAvatar(context));
        assertEquals(UI + "SplashActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        String id = (String) signIn("阿杰").get("id");
        Activity main = openMe();
        // The follows and fans rows pass the user's id as userid. The order row opens with
        // currentItem 0; -1 is the default, so a 0 shows the extra is set.
        Intent follows = open(main, R.id.my_attent_lin);
        assertEquals(UI + "topic.MyFollowUserListActivity", follows.getComponent().getClassName());
        assertEquals(id, follows.getStringExtra("userid"));
        Intent fans = open(main, R.id.my_fans_lin);
        assertEquals(UI + "topic.MyFansUserListActivity", fans.getComponent().getClassName());
        assertEquals(id, fans.getStringExtra("userid"));
        Intent order = open(main, R.id.order_rel);
        assertEquals(UI + "MyOrderActivity", order.getComponent().getClassName());
        assertEquals(0, order.getIntExtra("currentItem", -1));
        assertEquals(UI + "topic.MyPublishToipcListActivity", open(main, R.id.my_bbs_lin).getComponent().getClassName());
        assertEquals(UI + "topic.MyHistoryToipcListActivity", open(main, R.id.my_hostory_rel).getComponent().getClassName());
        assertEquals(UI + "topic.MyCollectToipcListActivity", open(main, R.id.my_collect_rel).getComponent().getClassName());
        assertEquals(UI + "MyMemberCenterActivity", open(main, R.id.my_member_rel).getComponent().getClassName());
        assertEquals(UI + "ComplaintActivity", open(main, R.id.complaint_rel).getComponent().getClassName());
        assertEquals(UI + "VipBuyActivity", open(main, R.id.buy_vip_rel).getComponent().getClassName());
        assertEquals(UI + "BuyFansActivity", open(main, R.id.buy_yewu_rel).getComponent().getClassName());
        assertEquals(UI + "FirstRechargeActivity", open(main, R.id.my_recharge_rel).getComponent().getClassName());
        assertEquals(UI + "BuyFenBiActivity", open(main, R.id.buy_fenbi_rel).getComponent().getClassName());
        // buy_tv and the buy_fenbi_rel row start the same screen.
        assertEquals(UI + "BuyFenBiActivity", open(main, R.id.buy_tv).getComponent().getClassName());
        assertEquals(UI + "EditUserInfoActivity", open(main, R.id.edit_user_info_rel).getComponent().getClassName());
    }

    @Test
    public void loggedOutTheUsersRowsAskToLogIn() throws Exception {
        Activity main = openMe();
        // Each of these rows should start LoginActivity when nobody is signed in.
        for (int id : new int[]{R.id.order_rel, R.id.buy_vip_rel, R.id.buy_fenbi_rel, R.id.buy_tv, R.id.edit_user_info_rel}) {
            assertEquals(UI + "LoginActivity", open(main, id).getComponent().getClassName());
        }
    }

    @Test
    public void switchedOffTheAppHidesThePaidRows() throws Exception {
        // showFans is set to "0" before the app starts, and the app is started from its launcher
        // intent, so the flag is in place when the splash screen runs. The test waits until the
        // splash starts its next screen and takes that as main.
        server.account.showFans = "0";
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = next(splash);
        click(main.findViewById(R.id.tab_me));
        // With the flag off these four rows are GONE, while buy_fenbi_rel stays VISIBLE.
        for (int id : new int[]{R.id.buy_yewu_rel, R.id.my_recharge_rel, R.id.buy_vip_rel, R.id.order_rel}) {
            assertEquals(View.GONE, find(main, id).getVisibility());
        }
        assertEquals(View.VISIBLE, find(main, R.id.buy_fenbi_rel).getVisibility());
    }

    @Test
    public void unreadBadgeFollowsTheCountUntilTheNoticesAreOpened() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The badge reads the stored unread count: a count of 3 shows as "3".
        CommonSettingProvider.setUnReadCount(context, 3);
        final Activity main = openMe();
        TextView badge = (TextView) find(main, R.id.un_read_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        CommonSettingProvider.setUnReadCount(context, 5);
        // The assertion follows post with no idling, so the badge must be updated by the time post
        // returns.
        EventBus.getDefault().post(new PushMsgEvent());
        assertEquals("5", badge.getText().toString());

        // Opening the notices resets the stored count to 0. The next PushMsgEvent must then hide
        // the badge.
        assertEquals(UI + "topic.NoticeActivity", open(main, R.id.notice_rel).getComponent().getClassName());
        assertEquals(0, CommonSettingProvider.getUnReadCount(context));
        EventBus.getDefault().post(new PushMsgEvent());
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Replies that come once the screen is gone reach neither 我的 nor 首页. */
    @Test
    public void repliesAfterTheScreenIsGoneAreDropped() throws Exception {
        Map<String, Object> user = signIn("阿杰");
        // The getUserCoin route blocks on this latch, so its reply cannot come until the activity
        // has been destroyed.
        CountDownLatch gone = new CountDownLatch(1);
        server.route("Interface/getUserCoin", body -> {
            gone.await();
            return BackendServer.ok("fenbi", user.get("fenbi"));
        });
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get().findViewById(R.id.tab_me));
        settle(300);
        // The full teardown (pause, stop, destroy) happens before the blocked reply is released.
        screen.pause().stop().destroy();
        gone.countDown();
        // No assertion follows. The test fails only if handling the late reply throws while
        // settling.
        settle(500);
    }
}
